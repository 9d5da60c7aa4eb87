package com.bravoria.test.ft.ui.jfc;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * An icon-only button of the recorder's toolbars.
 */
public class ToolbarButton extends JButton {
	public ToolbarButton(Icon icon) {
		super(icon);
		setFocusPainted(false);
		setMargin(new Insets(1, 1, 1, 1));
	}
}
