package com.bravoria.test.ft.ui;

import com.bravoria.test.ft.RationalTestException;

import java.awt.Frame;
import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * Swing helpers of the recorder's windows: the named icons (src/main/resources,
 * com/bravoria/test/ft/ui/images/NAME.png or NAME.gif), the window icon, top-most windows and the
 * look and feel.
 */
public class UiUtil {
	private static final String IMAGES = "/com/bravoria/test/ft/ui/images/";
	private static final String DIALOG_IMAGE = "dialog";

	/**
	 * @return the URL of the named image (PNG first, then GIF), or null when there is none
	 */
	private static URL getImageURL(String name) {
		URL url = UiUtil.class.getResource(IMAGES + name + ".png");
		if (url == null)
			url = UiUtil.class.getResource(IMAGES + name + ".gif");
		return url;
	}

	/**
	 * @return the icon of the given name, or null when there is no such image
	 */
	public static ImageIcon createImageIcon(String name) {
		URL url = getImageURL(name);
		return url != null ? new ImageIcon(url) : null;
	}

	/**
	 * @return the window icon of the recorder's frames
	 */
	public static Image createDialogImage() {
		ImageIcon icon = createImageIcon(DIALOG_IMAGE);
		return icon != null ? icon.getImage() : null;
	}

	/**
	 * @return the bytes of the named image file
	 * @throws RationalTestException when there is no such image
	 */
	public static byte[] getImageBytes(String name) {
		URL url = getImageURL(name);
		if (url == null)
			throw new RationalTestException("No image: " + name);
		try {
			InputStream in = url.openStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0)
					out.write(buf, 0, n);
				return out.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RationalTestException(e.toString());
		}
	}

	/**
	 * Keep the frames of this JVM with the given title above other windows.
	 * @throws RationalTestException when the title is empty or no frame has it
	 */
	public static void setTopMostStyle(String title) {
		boolean found = false;
		if (title != null && title.length() > 0) {
			Frame[] frames = Frame.getFrames();
			for (int i = 0; i < frames.length; i++) {
				if (title.equals(frames[i].getTitle())) {
					frames[i].setAlwaysOnTop(true);
					found = true;
				}
			}
		}
		if (!found)
			throw new RationalTestException("No window titled: " + title);
	}

	/**
	 * Use the platform's look and feel.
	 */
	public static void setDefaultLookAndFeel() throws Exception {
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	}
}
