package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.util.FtDebug;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A modal message dialog (JOptionPane style) with an OK button.
 * <p>
 * Tests: set the system property {@value #LOG_ONLY} to "true" (System.setProperty) before the
 * dialog would show; show() then writes the message to the "messagedialog" debug channel and to
 * System.err instead of blocking, and keeps it in {@link #lastTitle} and {@link #lastMessage}.
 * A headless JVM behaves the same way.
 */
public class MessageDialog {
	/** System property: "true" makes show() log instead of opening a blocking dialog. */
	public static final String LOG_ONLY = "ft.messagedialog.logonly";

	/** Kind: an information message. */
	public static final int INFORMATION = 0;
	/** Kind: an error message (the kind every caller uses). */
	public static final int ERROR = 1;
	/** Kind: a warning. */
	public static final int WARNING = 2;

	/** The title and message of the last dialog shown (or logged). */
	public static String lastTitle = null;
	public static Object[] lastMessage = null;

	private static FtDebug debug = new FtDebug("messagedialog");

	/**
	 * Show the message lines.
	 * @param owner owner frame, or null
	 * @param message the lines, one per row
	 * @param title the title
	 * @param kind INFORMATION, ERROR or WARNING
	 * @param buttons the buttons: only OK (1) is offered
	 * @param options unused, always null
	 */
	public static void show(Frame owner, Object[] message, String title, int kind, int buttons, Object options) {
		show(owner, message, title, kind, buttons, options, false);
	}

	/**
	 * Show a message with no owner.
	 */
	public static void show(Object[] message, String title, int kind, int buttons, Object options, boolean details) {
		show(null, message, title, kind, buttons, options, details);
	}

	/**
	 * Show a message.
	 * @param details true when message[0] is the message and the other elements are detail lines,
	 *        shown in a scrolling text area below it
	 */
	public static void show(Frame owner, Object[] message, String title, int kind, int buttons, Object options,
			boolean details) {
		lastTitle = title;
		lastMessage = message;
		if (GraphicsEnvironment.isHeadless() || Boolean.getBoolean(LOG_ONLY)) {
			StringBuffer text = new StringBuffer(String.valueOf(title)).append(":");
			for (int i = 0; message != null && i < message.length; i++)
				text.append(" ").append(message[i]);
			debug.warning(text.toString());
			System.err.println(text.toString());
			return;
		}
		Object shown = message;
		if (details && message != null && message.length > 1) {
			StringBuffer lines = new StringBuffer();
			for (int i = 1; i < message.length; i++) {
				if (i > 1)
					lines.append("\n");
				lines.append(message[i]);
			}
			JTextArea area = new JTextArea(lines.toString());
			area.setEditable(false);
			JScrollPane scroll = new JScrollPane(area);
			scroll.setPreferredSize(new Dimension(400, 120));
			JPanel panel = new JPanel(new BorderLayout(0, 8));
			panel.add(new JLabel(String.valueOf(message[0])), BorderLayout.NORTH);
			panel.add(scroll, BorderLayout.CENTER);
			shown = panel;
		}
		int type = JOptionPane.INFORMATION_MESSAGE;
		if (kind == ERROR)
			type = JOptionPane.ERROR_MESSAGE;
		else if (kind == WARNING)
			type = JOptionPane.WARNING_MESSAGE;
		JOptionPane.showMessageDialog(owner, shown, title, type);
	}
}
