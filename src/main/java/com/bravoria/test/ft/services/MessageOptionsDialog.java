/*
 * Shows the monitor's message options and writes them back only on OK: the constructor copies each
 * preference into a control, and colour edits wait in a local array. A colour button opens a
 * chooser seeded with that colour; choosing one updates the array and the button's text colour. OK
 * calls apply, which sets every value in the preferences and saves them. Cancel and closing the
 * window dispose the dialog without touching the preferences.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.util.Message;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The recording monitor's modal Message Options dialog: time stamp, message level filter, help on
 * startup and the three message colours. OK stores them in the MonitorUIPreferences and saves them.
 */
public class MessageOptionsDialog extends JDialog {
	private MonitorUIPreferences preferences;

	JCheckBox timeStamp;
	JCheckBox showHelp;
	/** Index = the highest message kind shown: 0 errors, 1 warnings, 2 all. */
	JComboBox level;
	JButton[] colorButtons = new JButton[3];
	JButton okButton;
	JButton cancelButton;

	/**
	 * Edited colours by index (0 error, 1 warning, 2 info), matching colorButtons and colorKeys;
	 * the preferences see them only in apply.
	 */
	private Color[] colors = new Color[3];

	public MessageOptionsDialog(Frame owner, MonitorUIPreferences preferences) {
		super(owner, Message.fmt("monitor.options.title"), true);
		this.preferences = preferences;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		timeStamp = new JCheckBox(Message.fmt("monitor.options.timestamp"), preferences.isIncludeTimeStamp());
		showHelp = new JCheckBox(Message.fmt("monitor.options.showhelp"), preferences.isShowHelpOnStartup());
		level = new JComboBox(new String[] { Message.fmt("monitor.options.level.errors"),
				Message.fmt("monitor.options.level.warnings"), Message.fmt("monitor.options.level.all") });
		int filter = preferences.getMessageLevelFilter();
		// A stored filter outside 0..2 is clamped to a valid index, so 5 selects 2 (all) and -1
		// selects 0 (errors).
		level.setSelectedIndex(filter < 0 ? 0 : (filter > 2 ? 2 : filter));

		colors[0] = preferences.getErrorMessageColor();
		colors[1] = preferences.getWarningMessageColor();
		colors[2] = preferences.getInfoMessageColor();
		String[] colorKeys = { "monitor.options.error_color", "monitor.options.warning_color",
				"monitor.options.info_color" };

		JPanel fields = new JPanel(new GridLayout(0, 1, 4, 4));
		fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		fields.add(timeStamp);
		fields.add(showHelp);
		JPanel levelRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
		levelRow.add(new JLabel(Message.fmt("monitor.options.level")));
		levelRow.add(level);
		fields.add(levelRow);
		for (int i = 0; i < 3; i++) {
			// The anonymous listener cannot capture the changing loop variable, so each button
			// gets its own final copy of its index.
			final int kind = i;
			colorButtons[i] = new JButton(Message.fmt(colorKeys[i]));
			colorButtons[i].setForeground(colors[i]);
			colorButtons[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Color c = JColorChooser.showDialog(MessageOptionsDialog.this, colorButtons[kind].getText(), colors[kind]);
					// A null result means the chooser was cancelled, and the previous colour
					// stays.
					if (c != null)
						setColor(kind, c);
				}
			});
			fields.add(colorButtons[i]);
		}

		okButton = new JButton(Message.fmt("monitor.options.ok"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Apply runs before dispose so the values are stored and saved; Cancel skips it,
				// so its edits are dropped.
				apply();
				dispose();
			}
		});
		cancelButton = new JButton(Message.fmt("monitor.options.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);

		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Pressing Enter in the dialog acts as OK.
		getRootPane().setDefaultButton(okButton);
		pack();
		// Placed after pack so the final size is known when centring on the owner.
		setLocationRelativeTo(owner);
	}

	/**
	 * @param kind 0 error, 1 warning, 2 info
	 */
	void setColor(int kind, Color color) {
		// There is no range check: a kind outside 0..2 throws ArrayIndexOutOfBoundsException.
		colors[kind] = color;
		colorButtons[kind].setForeground(color);
	}

	/**
	 * Store the dialog's values in the preferences and save them.
	 */
	void apply() {
		preferences.setIncludeTimeStamp(timeStamp.isSelected());
		preferences.setShowHelpOnStartup(showHelp.isSelected());
		// The selected index is stored as the filter: 0 errors only, 1 warnings too, 2 all.
		preferences.setMessageLevelFilter(level.getSelectedIndex());
		preferences.setErrorMessageColor(colors[0]);
		preferences.setWarningMessageColor(colors[1]);
		preferences.setInfoMessageColor(colors[2]);
		preferences.save();
	}
}
