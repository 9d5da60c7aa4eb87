package com.bravoria.test.ft.object.interfaces;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.CellRendererPane;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * A test object with a place on the screen: an AWT component of this JVM. Its parent chain holds
 * only the ancestors that are test objects of their own: windows and the components that are not
 * mere layout plumbing (root, layered, content and glass panes, viewports, unnamed plain panels).
 */
public class GuiTestObject extends TestObject {

	public GuiTestObject(Component component) {
		super(component);
	}

	public Component getComponent() {
		return (Component) theObject;
	}

	/** @return false for layout plumbing that is not a test object of its own */
	public static boolean isInteresting(Component c) {
		if (c instanceof Window)
			return true;
		if (c instanceof JRootPane || c instanceof JLayeredPane || c instanceof JViewport || c instanceof CellRendererPane)
			return false;
		JRootPane root = SwingUtilities.getRootPane(c);
		if (root != null && (c == root.getContentPane() || c == root.getGlassPane()))
			return false;
		if ((c.getClass() == JPanel.class || c.getClass() == Panel.class) && c.getName() == null)
			return false;
		return true;
	}

	public TestObject getParent() {
		if (theObject instanceof Window)
			return null;
		for (Container p = getComponent().getParent(); p != null; p = p.getParent()) {
			if (isInteresting(p))
				return new GuiTestObject(p);
		}
		return null;
	}

	/** @return the component's bounds on the screen, or null when it is not showing */
	public Rectangle getScreenRectangle() {
		Component c = getComponent();
		if (!c.isShowing())
			return null;
		return new Rectangle(c.getLocationOnScreen(), c.getSize());
	}

	/**
	 * @return the part of the component's screen rectangle that its ancestors do not clip, or null
	 *         when it is not showing or wholly clipped
	 */
	public Rectangle getClippedScreenRectangle() {
		Rectangle r = getScreenRectangle();
		if (r == null)
			return null;
		for (Container p = getComponent().getParent(); p != null; p = p.getParent()) {
			if (!p.isShowing())
				return null;
			r = r.intersection(new Rectangle(p.getLocationOnScreen(), p.getSize()));
			if (p instanceof Window)
				break;
		}
		return r.isEmpty() ? null : r;
	}

	/** @return what the screen shows of the component (java.awt.Robot), or null when nothing shows */
	public BufferedImage getImage() {
		Rectangle r = getClippedScreenRectangle();
		if (r == null)
			return null;
		try {
			return new Robot().createScreenCapture(r);
		} catch (AWTException e) {
			return null;
		}
	}
}
