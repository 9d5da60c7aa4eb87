/*
 * Wraps an undecorated JWindow that holds one bordered, pale-yellow label. setText resizes the
 * window to fit the text, and callers can read getBounds to place it with move before show.
 */
package com.bravoria.test.ft.ui;

import java.awt.Color;
import java.awt.Rectangle;

import com.bravoria.test.ft.sys.graphical.TopLevelWindow;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;

/** A small always-on-top window that shows one line of text near the cursor. */
public class TooltipWindow {
	private JWindow window;
	private JLabel label;

	public TooltipWindow() {
		window = new JWindow();
		// Not focusable, so showing the tooltip does not take keyboard focus from the window under
		// the cursor.
		window.setFocusableWindowState(false);
		window.setAlwaysOnTop(true);
		label = new JLabel();
		label.setOpaque(true);
		label.setBackground(new Color(255, 255, 225));
		label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black),
				BorderFactory.createEmptyBorder(1, 3, 1, 3)));
		window.getContentPane().add(label);
		// Marked so the recorder ignores events in this window.
		TopLevelWindow.markRecorderWindow(window);
	}

	public void setText(String text) {
		label.setText(text);
		window.pack();
	}

	public Rectangle getBounds() {
		return window.getBounds();
	}

	public void move(int x, int y) {
		window.setLocation(x, y);
	}

	public void show() {
		window.setVisible(true);
	}

	public void hide() {
		window.setVisible(false);
	}

	public void destroy() {
		window.dispose();
	}
}
