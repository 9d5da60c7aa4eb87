package com.bravoria.test.ft.keyword;

import com.ibm.rational.test.ft.tools.interfaces.IKeyWordToolbar;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * The keyword display the keyword toolbar opens: a modal dialog listing the keyword being recorded
 * and its steps, with buttons that select the keyword, start recording it and mark it done through
 * KeywordRecordStore.
 */
public class KeywordDisplay implements IKeyWordToolbar {
	private static FtDebug debug = new FtDebug("keywordrecord"); //$NON-NLS-1$

	/**
	 * Shows the dialog over the toolbar's frame and returns when it is closed. The toolbar and the
	 * two flags (first data driving, started by a drag) do not change what it shows.
	 */
	public void openSelectorButton(Object toolbar, Frame parent, boolean firstTimeDataDriving, boolean startFromDrag) {
		final String keyword = KeywordRecordStore.getSelectedKeyword();
		if (FtDebug.DEBUG)
			debug.debug("Keyword display: " + keyword); //$NON-NLS-1$
		final JDialog dialog = new JDialog(parent, Message.fmt("keyword.display.title"), true); //$NON-NLS-1$
		dialog.setName("keywordDisplay"); //$NON-NLS-1$
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(new JLabel(Message.fmt("keyword.display.keyword", keyword)), BorderLayout.NORTH); //$NON-NLS-1$

		String[] steps = KeywordRecordStore.getKeywordSteps();
		if (steps == null)
			steps = new String[0];
		String[] text = new String[steps.length];
		for (int i = 0; i < steps.length; i++)
			text[i] = steps[i].replaceAll("<[^>]*>", " ").trim(); //$NON-NLS-1$ //$NON-NLS-2$
		dialog.getContentPane().add(new JScrollPane(new JList(text)), BorderLayout.CENTER);

		JPanel buttons = new JPanel();
		buttons.add(button(dialog, "select", false, new ActionListener() { //$NON-NLS-1$
			public void actionPerformed(ActionEvent e) {
				KeywordRecordStore.setSelectedKeyword(keyword);
			}
		}));
		buttons.add(button(dialog, "start", true, new ActionListener() { //$NON-NLS-1$
			public void actionPerformed(ActionEvent e) {
				KeywordRecordStore.setRecordingState(KeywordRecordStore.KEYWORD_STATE_STARTING);
			}
		}));
		buttons.add(button(dialog, "done", true, new ActionListener() { //$NON-NLS-1$
			public void actionPerformed(ActionEvent e) {
				KeywordRecordStore.setRecordingState(KeywordRecordStore.KEYWORD_STATE_DONE);
			}
		}));
		buttons.add(button(dialog, "close", true, null)); //$NON-NLS-1$
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
	}

	/**
	 * A button named after its action ("select", "start", "done", "close"); closing ones dispose
	 * the dialog after the action.
	 */
	private JButton button(final JDialog dialog, String name, final boolean closes, final ActionListener action) {
		JButton button = new JButton(Message.fmt("keyword.display." + name)); //$NON-NLS-1$
		button.setName(name);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					if (action != null)
						action.actionPerformed(e);
				} finally {
					if (closes)
						dialog.dispose();
				}
			}
		});
		return button;
	}
}
