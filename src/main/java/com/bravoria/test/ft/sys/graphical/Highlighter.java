package com.bravoria.test.ft.sys.graphical;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.JWindow;

/**
 * The on-screen highlight: a border of the given colour and width drawn around a screen rectangle
 * by four thin always-on-top windows, so the mouse still reaches the object inside.
 */
public class Highlighter {
	private Edge[] edges = new Edge[4];
	private Color color;
	private int width;

	/** One side of the border. */
	public static class Edge extends JWindow {
		Edge(Color color) {
			setFocusableWindowState(false);
			setAlwaysOnTop(true);
			getContentPane().setBackground(color);
		}
	}

	private Highlighter(Color color, int width) {
		this.color = color;
		this.width = width;
	}

	/** Creates the highlight; it is shown at rect once rect is not empty. */
	public static Highlighter create(Rectangle rect, Color color, int width) {
		Highlighter h = new Highlighter(color, width);
		if (rect != null && !rect.isEmpty())
			h.move(rect);
		return h;
	}

	public synchronized void move(Rectangle r) {
		if (edges[0] == null) {
			for (int i = 0; i < edges.length; i++)
				edges[i] = new Edge(color);
		}
		int w = width;
		edges[0].setBounds(r.x - w, r.y - w, r.width + 2 * w, w);
		edges[1].setBounds(r.x - w, r.y + r.height, r.width + 2 * w, w);
		edges[2].setBounds(r.x - w, r.y, w, r.height);
		edges[3].setBounds(r.x + r.width, r.y, w, r.height);
		for (int i = 0; i < edges.length; i++)
			edges[i].setVisible(true);
	}

	public synchronized void hide() {
		for (int i = 0; i < edges.length; i++) {
			if (edges[i] != null)
				edges[i].setVisible(false);
		}
	}

	public synchronized void destroy() {
		for (int i = 0; i < edges.length; i++) {
			if (edges[i] != null)
				edges[i].dispose();
			edges[i] = null;
		}
	}
}
