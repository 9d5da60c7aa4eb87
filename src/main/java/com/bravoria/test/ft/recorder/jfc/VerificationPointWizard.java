/*
 * Runs a modeless two-page dialog for the record toolbar: the first page picks an object, the
 * second either builds a verification point on it or adds it to the datapool. open pauses the
 * toolbar and resumes it from a window listener when the dialog is disposed. Capturing the object
 * runs on a background thread, and its result is passed back on the event thread to
 * setSelectedObject, which fills the second page. selectedObject, vp and current are shared by the
 * pages and by the buttons: Next and Finish stay disabled until an object is chosen. finish hands
 * off to the active page, whose insertions go through the toolbar to the recorder.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.recorder.SelectObjectPreferences;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.ui.wizarddialog.IWizardContainer;
import com.bravoria.test.ft.ui.wizarddialog.IWizardPage;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vom.VOMRecorder;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.eclipse.hyades.edit.datapool.IDatapool;
import org.eclipse.hyades.edit.datapool.IDatapoolEquivalenceClass;
import org.eclipse.hyades.edit.datapool.IDatapoolRecord;

/**
 * The record toolbar's wizard: select an object (capture it, or drag from the finder button), then
 * either insert a verification point on it (properties or image) or data-drive it (its text goes
 * into the script's datapool and an inputKeys of that datapool value is inserted). Recording is
 * paused while the wizard is open.
 */
public class VerificationPointWizard extends JDialog implements IWizardContainer {
	private static FtDebug debug = new FtDebug("toolbar");

	/** The VP type of an image verification point, for its proposed name. */
	static final String IMAGE = "image";

	private Toolbar toolbar;
	private boolean dataDriving;
	private boolean notModel;
	/**
	 * Null until a capture succeeds; showPage and finish check it before they allow moving on or
	 * inserting anything.
	 */
	private CachedTestObject selectedObject = null;
	/**
	 * Gets every selected object in either mode, but only the verification point page reads its
	 * names, image choice and image.
	 */
	private ImageVP vp;

	private IWizardPage[] pages;
	/**
	 * The index of the page shown, which is also the name of its card in cards.
	 */
	private int current = 0;
	/**
	 * Each page panel is added under String.valueOf(its index), so showPage can pick a card
	 * straight from an index.
	 */
	private JPanel cards = new JPanel(new CardLayout());
	JButton backButton = new JButton(Message.fmt("vpwizard.back"));
	JButton nextButton = new JButton(Message.fmt("vpwizard.next"));
	JButton finishButton = new JButton(Message.fmt("vpwizard.finish"));
	JButton cancelButton = new JButton(Message.fmt("vpwizard.cancel"));

	SelectObjectPage selectPage;
	VerificationPointPage vpPage;
	DatapoolPage dpPage;

	/**
	 * Pauses recording and opens the wizard; recording resumes when it closes, unless it was
	 * paused before.
	 * @param dataDriving true for the datapool driver, false for a verification point
	 * @param dragSource the toolbar button the mouse was dragged off, which starts the selection
	 *        at once (the release picks the object); null for a click
	 * @param firstTimeDataDriving true on the first datapool driver use of the recording
	 * @param notModel true when the recording writes a text script (no visual script model)
	 */
	public static VerificationPointWizard open(final Toolbar toolbar, boolean dataDriving, AbstractButton dragSource,
			boolean firstTimeDataDriving, boolean notModel) {
		// Read before pause(), which does nothing when the toolbar is already paused, so the close
		// handler resumes only a pause this call made.
		final boolean wasPaused = toolbar.isPaused();
		toolbar.pause();
		VerificationPointWizard wizard = null;
		try {
			wizard = new VerificationPointWizard(toolbar, dataDriving, firstTimeDataDriving, notModel);
		} catch (RuntimeException e) {
			// If the constructor fails, the close listener is never attached, so the pause must be
			// undone here or recording would stay paused.
			if (!wasPaused)
				toolbar.resume();
			throw e;
		}
		// windowClosed fires on dispose, and every way out disposes: Cancel, a finish that
		// succeeds, and the title bar through DISPOSE_ON_CLOSE.
		wizard.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				if (FtDebug.DEBUG)
					debug.debug("Wizard closed: resume: " + !wasPaused);
				if (!wasPaused)
					toolbar.resume();
			}
		});
		// The owner-and-title JDialog constructor makes a modeless dialog, so setVisible returns
		// at once and a drag already in progress can go on into the capture.
		wizard.setVisible(true);
		if (dragSource != null)
			wizard.selectPage.startCapture(dragSource);
		return wizard;
	}

	VerificationPointWizard(Toolbar toolbar, boolean dataDriving, boolean firstTimeDataDriving, boolean notModel) {
		super(toolbar.getParentFrame(), Message.fmt(dataDriving ? "vpwizard.datapool.title" : "vpwizard.title"));
		this.toolbar = toolbar;
		this.dataDriving = dataDriving;
		this.notModel = notModel;
		vp = new ImageVP(toolbar);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// Only the page for this mode is built, and the other page field stays null, so any code
		// that touches dpPage or vpPage must check dataDriving first.
		selectPage = new SelectObjectPage(firstTimeDataDriving);
		if (dataDriving) {
			dpPage = new DatapoolPage();
			pages = new IWizardPage[] { selectPage, dpPage };
		} else {
			vpPage = new VerificationPointPage();
			pages = new IWizardPage[] { selectPage, vpPage };
		}
		// The cast holds because both pages built above are inner Page subclasses.
		for (int i = 0; i < pages.length; i++)
			cards.add(((Page) pages[i]).panel, String.valueOf(i));

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(backButton);
		buttons.add(nextButton);
		buttons.add(finishButton);
		buttons.add(cancelButton);
		backButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showPage(current - 1);
			}
		});
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showPage(current + 1);
			}
		});
		finishButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				finish();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		getContentPane().add(cards, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// No object is selected yet, so this leaves only Cancel enabled.
		showPage(0);
		setSize(520, 460);
		setLocationRelativeTo(toolbar);
	}

	public IWizardPage getCurrentPage() {
		return pages[current];
	}

	/**
	 * There is no bounds check; Back is enabled only above 0 and Next only below the last index,
	 * which keeps current in range. With two pages and an object selected, page 0 enables Next
	 * only and page 1 enables Back and Finish.
	 */
	void showPage(int index) {
		current = index;
		((CardLayout) cards.getLayout()).show(cards, String.valueOf(index));
		backButton.setEnabled(index > 0);
		nextButton.setEnabled(index < pages.length - 1 && selectedObject != null);
		finishButton.setEnabled(index == pages.length - 1 && selectedObject != null);
	}

	public CachedTestObject getSelectedObject() {
		return selectedObject;
	}

	/**
	 * The object picked on the selection page: the next page shows it, and comes up at once when
	 * auto-advance is on (SelectObjectPreferences).
	 */
	public void setSelectedObject(CachedTestObject obj) {
		// Set before the pages are filled, because populate on the verification point page calls
		// proposeName, which reads selectedObject.
		selectedObject = obj;
		vp.setSelectedObject(obj);
		selectPage.objectSelected(obj);
		if (dataDriving)
			dpPage.populate(obj);
		else
			vpPage.populate(obj);
		// Auto-advance applies only from the selection page; otherwise the current page is shown
		// again so the buttons pick up the new object.
		if (current == 0 && SelectObjectPreferences.getSelectObjectPreferences().isAutoAdvance())
			showPage(1);
		else
			showPage(current);
	}

	/**
	 * Inserts the verification point or the data driven commands and closes the wizard.
	 * @return false when the entries are refused (a message says why) and the wizard stays open
	 */
	public boolean finish() {
		// With no object this returns false without showing a message.
		if (selectedObject == null)
			return false;
		boolean done = false;
		try {
			// A page returns false after it has shown why the entry was refused, and the wizard
			// stays open for a correction.
			done = dataDriving ? dpPage.finish() : vpPage.finish();
		} catch (Throwable t) {
			debug.stackTrace("Wizard finish failure", t, FtDebug.ERROR);
			String msg = t.getMessage();
			showMessage(msg != null ? msg : t.toString());
			// After an unexpected failure the error is shown and the wizard closes instead of
			// staying open.
			done = true;
		}
		if (done)
			dispose();
		return done;
	}

	private void showMessage(String message) {
		MessageDialog.show(toolbar.getParentFrame(), new Object[] { message }, getTitle(), MessageDialog.ERROR, 1, null);
	}

	/** A wizard page: its panel is shown in the wizard, and hiding it hides the wizard's window. */
	abstract class Page implements IWizardPage {
		JPanel panel = new JPanel(new BorderLayout(4, 4));

		public void setVisible(boolean visible) {
			VerificationPointWizard.this.setVisible(visible);
		}
	}

	/** Select the object: capture it with a click, or drag from the finder button onto it. */
	class SelectObjectPage extends Page {
		JButton finderButton = new JButton(Message.fmt("vpwizard.select.button"));
		JLabel selectedLabel = new JLabel(Message.fmt("vpwizard.select.none"));
		JCheckBox autoAdvance = new JCheckBox(Message.fmt("vpwizard.select.auto_advance"));
		/**
		 * capturing blocks a second capture while one is running; dragStarted keeps the button's
		 * action from arming a click capture after a drag. Both are reset on the event thread when
		 * the capture ends.
		 */
		boolean capturing = false;
		boolean dragStarted = false;

		SelectObjectPage(boolean firstTimeDataDriving) {
			JPanel north = new JPanel(new GridLayout(0, 1));
			// The first-time notice appears only for the datapool driver.
			if (dataDriving && firstTimeDataDriving)
				north.add(new JLabel(Message.fmt("vpwizard.datapool.first_time")));
			north.add(new JLabel(Message.fmt("vpwizard.select.instructions")));
			JPanel finder = new JPanel(new FlowLayout(FlowLayout.LEFT));
			finder.add(finderButton);
			north.add(finder);
			north.add(selectedLabel);
			panel.add(north, BorderLayout.NORTH);
			// The checkbox edits the shared preference, and setSelectedObject reads that
			// preference rather than the checkbox.
			autoAdvance.setSelected(SelectObjectPreferences.getSelectObjectPreferences().isAutoAdvance());
			autoAdvance.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					SelectObjectPreferences.getSelectObjectPreferences().setAutoAdvance(autoAdvance.isSelected());
				}
			});
			panel.add(autoAdvance, BorderLayout.SOUTH);

			// A click arms the capture (the next click picks); a drag off the button picks where
			// the mouse is released.
			finderButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (!dragStarted)
						startCapture(null);
				}
			});
			MouseAdapter drag = new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					dragStarted = false;
				}

				public void mouseDragged(MouseEvent e) {
					// The listener sits on finderButton, so the event point is in the button's own
					// coordinates, as contains expects.
					if (!dragStarted && !finderButton.contains(e.getPoint())) {
						dragStarted = true;
						startCapture(finderButton);
					}
				}
			};
			finderButton.addMouseListener(drag);
			finderButton.addMouseMotionListener(drag);
		}

		/**
		 * Captures the mouse; the object clicked (or where a drag ends) becomes the selected object.
		 * @param dragSource the button a drag started from (its release goes to the capture), or null
		 */
		void startCapture(final AbstractButton dragSource) {
			if (capturing)
				return;
			capturing = true;
			final CaptureTestObject capture = new CaptureTestObject(new TestObjectManager(),
					new TopLevelWindow(VerificationPointWizard.this));
			// The capture starts on the calling thread, and the waiter thread does the blocking so
			// the event thread stays free to deliver mouse input.
			capture.doCapture();
			Thread waiter = new Thread("Select object") {
				public void run() {
					capture.waitForCaptureToComplete();
					// The result touches Swing components, so it is applied on the event thread.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							capturing = false;
							dragStarted = false;
							if (dragSource != null) {
								// Clears the pressed look the drag left on the source button,
								// whose release went to the capture.
								dragSource.getModel().setArmed(false);
								dragSource.getModel().setPressed(false);
							}
							CachedTestObject obj = capture.getCapturedTestObject();
							// A null result means nothing was captured, and a disposed wizard is
							// no longer displayable, so a capture that ends after Cancel is
							// dropped.
							if (obj != null && isDisplayable())
								setSelectedObject(obj);
						}
					});
				}
			};
			// As a daemon, a waiter that never finishes does not keep the JVM running.
			waiter.setDaemon(true);
			waiter.start();
		}

		void objectSelected(CachedTestObject obj) {
			selectedLabel.setText(Message.fmt("vpwizard.select.selected", obj.getDescriptiveName(), obj.getObjectClassName()));
		}
	}

	/** The verification point: its name, properties or image, and the object's properties. */
	class VerificationPointPage extends Page {
		JTextField nameField = new JTextField(30);
		JRadioButton propertiesButton = new JRadioButton(Message.fmt("vpwizard.vp.properties"), true);
		JRadioButton imageButton = new JRadioButton(Message.fmt("vpwizard.vp.image"));
		/**
		 * Full image is the default sub-choice; it counts only while Image is selected.
		 */
		JRadioButton fullButton = new JRadioButton(Message.fmt("vpwizard.vp.image_full"), true);
		JRadioButton regionButton = new JRadioButton(Message.fmt("vpwizard.vp.image_region"));
		RecPropTableModel recModel = new RecPropTableModel();
		GetPropTableModel propModel = new GetPropTableModel();
		RegionView regionView = new RegionView();

		VerificationPointPage() {
			ButtonGroup type = new ButtonGroup();
			type.add(propertiesButton);
			type.add(imageButton);
			ButtonGroup image = new ButtonGroup();
			image.add(fullButton);
			image.add(regionButton);
			// All four radio buttons share this listener, so any change refreshes the enabled
			// state, the image choice and the proposed name.
			ActionListener typeChanged = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					typeChanged();
				}
			};
			propertiesButton.addActionListener(typeChanged);
			imageButton.addActionListener(typeChanged);
			fullButton.addActionListener(typeChanged);
			regionButton.addActionListener(typeChanged);

			JPanel north = new JPanel();
			north.setLayout(new BoxLayout(north, BoxLayout.Y_AXIS));
			JPanel name = new JPanel(new FlowLayout(FlowLayout.LEFT));
			name.add(new JLabel(Message.fmt("vpwizard.vp.name")));
			name.add(nameField);
			north.add(name);
			JPanel types = new JPanel(new FlowLayout(FlowLayout.LEFT));
			types.add(propertiesButton);
			types.add(imageButton);
			types.add(fullButton);
			types.add(regionButton);
			north.add(types);
			panel.add(north, BorderLayout.NORTH);

			JTabbedPane tabs = new JTabbedPane();
			tabs.addTab(Message.fmt("vpwizard.vp.recognition_tab"), new JScrollPane(new JTable(recModel)));
			tabs.addTab(Message.fmt("vpwizard.vp.properties_tab"), new JScrollPane(new JTable(propModel)));
			tabs.addTab(Message.fmt("vpwizard.vp.image_tab"), new JScrollPane(regionView));
			panel.add(tabs, BorderLayout.CENTER);
			// Properties starts selected, so this first call disables the full and region choices.
			typeChanged();
		}

		String getType() {
			// The same value is passed as both type arguments of getUniqueVPName.
			return imageButton.isSelected() ? IMAGE : VP.PROPERTIES;
		}

		void typeChanged() {
			fullButton.setEnabled(imageButton.isSelected());
			regionButton.setEnabled(imageButton.isSelected());
			// Region maps to 1 and full image to 0.
			vp.setImageChoice(regionButton.isSelected() ? 1 : 0);
			proposeName();
		}

		void proposeName() {
			// Does nothing until an object is selected; once one is, it replaces whatever the user
			// typed whenever the type or the object changes.
			if (selectedObject != null)
				nameField.setText(vp.getUniqueVPName(selectedObject, getType(), getType()));
		}

		void populate(CachedTestObject obj) {
			recModel.populateModel(obj);
			propModel.populateModel(obj, null, toolbar.getScriptDefinition().getLanguage());
			vp.setImage(null);
			// RegionView.setImage also clears the region, so a region marked on an earlier object
			// is never reused.
			regionView.setImage(vp.getImage());
			proposeName();
		}

		boolean finish() {
			String name = nameField.getText().trim();
			// An empty name is refused with the same name_used message as a duplicate.
			if (name.length() == 0 || vp.isNameAlreadyUsed(name)) {
				showMessage(Message.fmt("vpwizard.vp.name_used", name));
				return false;
			}
			boolean image = imageButton.isSelected();
			// Property data is the default; for an image VP it is replaced below.
			Object data = selectedObject.getProperties();
			if (image) {
				BufferedImage full = vp.getImage();
				if (regionButton.isSelected()) {
					// The dragged region can reach past the image, so it is clipped to the image
					// bounds. For a 100x80 image, a region at (90,70) of size 30x30 becomes
					// (90,70) of size 10x10. No image, no drag, or a region wholly outside gives
					// an empty rectangle, which is refused.
					Rectangle region = (full == null || regionView.region == null) ? new Rectangle()
							: regionView.region.intersection(new Rectangle(full.getWidth(), full.getHeight()));
					if (region.isEmpty()) {
						showMessage(Message.fmt("vpwizard.vp.no_region"));
						return false;
					}
					vp.setImage(full.getSubimage(region.x, region.y, region.width, region.height));
				}
				data = vp.getImage();
			}
			vp.setVPName(name);
			new VOMRecorder(rational_ft_impl.getDatastore(), notModel).processVisualObjectMap(selectedObject,
					VerificationPointWizard.this);

			// A fresh manager means its spy map holds only this object and its parents; passing it
			// with an insertion merges that map first so the anchor's object can be named.
			TestObjectManager testObjectManager = new TestObjectManager();
			SpyMappedTestObject spy = testObjectManager.getSpyMappedTestObject(selectedObject.getTestObject());
			toolbar.getScriptDefinition().addVpName(name);
			MethodSpecification anchor = MethodSpecification.proxyObject(spy, null, 0L);
			MethodSpecification performTest = MethodSpecification.vpPerformTest(name, anchor, data, null);
			// A text script gets the perform-test call alone. A model gets a vpMethod followed by
			// the perform-test, and only the first carries the manager, so the map is merged once.
			if (notModel) {
				toolbar.insertAction(performTest, testObjectManager);
			} else {
				// The VP kind is "property" or IMAGE, and the choice is the image choice from vp
				// or VP.PROPERTIES.
				toolbar.insertAction(MethodSpecification.vpMethod(name, anchor, image ? IMAGE : "property",
						image ? vp.getImageVPChoice() : VP.PROPERTIES), testObjectManager);
				toolbar.insertAction(performTest);
			}
			return true;
		}
	}

	/** The object's image; a drag on it marks the region of a region image VP. */
	class RegionView extends JComponent {
		BufferedImage image = null;
		/**
		 * In image coordinates, since the image is drawn at the origin; null until a drag.
		 */
		Rectangle region = null;
		Point start = null;

		RegionView() {
			MouseAdapter mouse = new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					// A press with no drag leaves region null, which a region image VP then
					// refuses at finish.
					start = e.getPoint();
					region = null;
					repaint();
				}

				public void mouseDragged(MouseEvent e) {
					if (start == null)
						return;
					// A zero-size rectangle at the press point grows to take in the drag point, so
					// a drag up or to the left still gives a positive width and height.
					region = new Rectangle(start);
					region.add(e.getPoint());
					repaint();
				}
			};
			addMouseListener(mouse);
			addMouseMotionListener(mouse);
		}

		void setImage(BufferedImage image) {
			this.image = image;
			region = null;
			// The preferred size follows the image so the enclosing scroll pane can scroll over
			// all of it.
			setPreferredSize(image == null ? new Dimension(0, 0) : new Dimension(image.getWidth(), image.getHeight()));
			revalidate();
			repaint();
		}

		protected void paintComponent(Graphics g) {
			if (image != null)
				g.drawImage(image, 0, 0, null);
			if (region != null) {
				g.setColor(Color.red);
				g.drawRect(region.x, region.y, region.width, region.height);
			}
		}
	}

	/** Data-drive the object: a datapool column for its text. */
	class DatapoolPage extends Page {
		JTextField columnField = new JTextField(20);
		JLabel valueLabel = new JLabel();
		/**
		 * The object's "text" property as a string, or "" when it has none; stored in the new cell
		 * by finish.
		 */
		String value = "";

		DatapoolPage() {
			JPanel north = new JPanel(new GridLayout(0, 1));
			JPanel column = new JPanel(new FlowLayout(FlowLayout.LEFT));
			column.add(new JLabel(Message.fmt("vpwizard.datapool.column")));
			column.add(columnField);
			north.add(column);
			north.add(valueLabel);
			panel.add(north, BorderLayout.NORTH);
		}

		void populate(CachedTestObject obj) {
			Object text = obj.getProperty("text");
			value = (text == null) ? "" : text.toString();
			valueLabel.setText(Message.fmt("vpwizard.datapool.value", value));
			String base = ProxyUtilities.convertToIdentifier(obj.getDescriptiveName(), 30);
			// The fallback name is used when the descriptive name gives no identifier.
			if (base.length() == 0)
				base = "column";
			String name = base;
			IDatapool datapool = toolbar.getDatapool(false);
			// getDatapool(false) does not create a datapool, so with none the base name is kept.
			// Otherwise suffixes are tried from 2: if "ok" is taken, "ok_2", then "ok_3".
			for (int version = 2; datapool != null && hasVariable(datapool, name); version++)
				name = base + "_" + version;
			columnField.setText(name);
		}

		boolean hasVariable(IDatapool datapool, String name) {
			for (int i = 0; i < datapool.getVariableCount(); i++) {
				if (datapool.getVariableName(i).equals(name))
					return true;
			}
			return false;
		}

		boolean finish() {
			String column = columnField.getText().trim();
			// true lets the recorder create a private datapool, so finish always has one to add
			// to.
			IDatapool datapool = toolbar.getDatapool(true);
			if (column.length() == 0 || hasVariable(datapool, column)) {
				showMessage(Message.fmt("vpwizard.datapool.column_used", column));
				return false;
			}
			// The new variable becomes the last column. If the datapool had 2 variables, the count
			// becomes 3 and the value goes into cell 2 of the first record, which is created when
			// the default equivalence class has none.
			datapool.appendVariable(column);
			IDatapoolEquivalenceClass records = datapool.getEquivalenceClass(datapool.getDefaultEquivalenceClassIndex());
			if (records.getRecordCount() == 0)
				records.appendRecord(records.constructRecord());
			((IDatapoolRecord) records.getRecord(0)).getCell(datapool.getVariableCount() - 1).setCellValue(value);

			TestObjectManager testObjectManager = new TestObjectManager();
			SpyMappedTestObject spy = testObjectManager.getSpyMappedTestObject(selectedObject.getTestObject());
			// The comment carries the current date in the default locale's medium format.
			String date = DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date());
			// The manager goes with the comment so the spy map is merged before the inputKeys call
			// that names the object; that call is inserted without it.
			toolbar.insertAction(MethodSpecification.comment(Message.fmt("vpwizard.datapool.comment", date)),
					testObjectManager);
			// The typed text is recorded as a reference to the new column, carrying its current
			// value.
			toolbar.insertAction(MethodSpecification.proxyMethod(spy, "inputKeys",
					new Object[] { MethodSpecification.datapoolReference(column, value) }));
			return true;
		}
	}
}
