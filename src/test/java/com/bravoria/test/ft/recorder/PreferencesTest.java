/*
 * Points the per-user preferences file at a temp directory before each test and restores the
 * earlier property afterwards. It reloads both times so the static preference objects are rebuilt
 * from the current file. One test checks that first use writes the defaults to the file and that
 * changes survive a reload. The other checks that a saved rectangle lying off screen comes back as
 * the default, while one on screen is kept.
 */
package com.bravoria.test.ft.recorder;

import static org.junit.jupiter.api.Assertions.*;

import com.bravoria.test.ft.services.MonitorUIPreferences;
import com.bravoria.test.ft.util.UsersPreferences;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The window preferences: seeded on first use, saved to the per-user file, read back by a fresh load. */
public class PreferencesTest {
	@TempDir
	File dir;

	private String oldFile;

	@BeforeEach
	void useTempFile() {
		// Saved so that restoreFile can tell an unset property (null) from a set one.
		oldFile = System.getProperty(UsersPreferences.FILE_PROPERTY);
		// The prefs subdirectory does not exist yet, so the first save has to create it.
		System.setProperty(UsersPreferences.FILE_PROPERTY, new File(dir, "prefs/preferences.xml").getPath());
		UsersPreferences.load();
	}

	@AfterEach
	void restoreFile() {
		if (oldFile == null)
			System.clearProperty(UsersPreferences.FILE_PROPERTY);
		else
			System.setProperty(UsersPreferences.FILE_PROPERTY, oldFile);
		UsersPreferences.load();
	}

	@Test
	void firstUseSeedsDefaultsAndChangesSurviveAFreshLoad() {
		// Fetching each preference object on the empty file seeds its defaults. The reload just
		// below then reads them back, showing they were written rather than only used as
		// fallbacks.
		SelectObjectPreferences select = SelectObjectPreferences.getSelectObjectPreferences();
		ToolbarUIPreferences toolbar = ToolbarUIPreferences.getToolbarUIPreferences();
		MonitorUIPreferences monitor = MonitorUIPreferences.getUIPreferences();

		UsersPreferences.load();
		// the seeded defaults were stored, not only fallen back to
		assertEquals(Boolean.TRUE, SelectObjectPreferences.getSelectObjectPreferences().getPreferences().get("autoAdvance"));
		assertEquals(Boolean.FALSE, ToolbarUIPreferences.getToolbarUIPreferences().getPreferences().get("iconified"));
		assertEquals(Integer.valueOf(2), MonitorUIPreferences.getUIPreferences().getPreferences().get("msgFilter"));
		assertEquals(Color.red, MonitorUIPreferences.getUIPreferences().getPreferences().get("errColor"));

		// The reload replaced the instances, so fresh references are taken before making changes.
		select = SelectObjectPreferences.getSelectObjectPreferences();
		// SelectObjectPreferences is never saved directly, yet its changes must survive the
		// reload, so saving the toolbar or monitor preferences has to write the shared user file.
		select.setAutoAdvance(false);
		select.setRetryInterval(Double.valueOf(5.5));
		toolbar = ToolbarUIPreferences.getToolbarUIPreferences();
		toolbar.setIconified(true);
		toolbar.setLocation(new Point(40, 50));
		toolbar.save();
		monitor = MonitorUIPreferences.getUIPreferences();
		monitor.setMessageLevelFilter(0);
		monitor.setErrorMessageColor(Color.blue);
		monitor.setLastSavePath("/tmp/out");
		monitor.save();

		UsersPreferences.load();
		SelectObjectPreferences select2 = SelectObjectPreferences.getSelectObjectPreferences();
		// A reload builds new instances rather than reusing the old ones.
		assertNotSame(select, select2);
		assertFalse(select2.isAutoAdvance());
		assertEquals(Double.valueOf(5.5), select2.getRetryInterval());
		ToolbarUIPreferences toolbar2 = ToolbarUIPreferences.getToolbarUIPreferences();
		assertTrue(toolbar2.isIconified());
		assertEquals(new Point(40, 50), toolbar2.getLocation());
		MonitorUIPreferences monitor2 = MonitorUIPreferences.getUIPreferences();
		assertEquals(0, monitor2.getMessageLevelFilter());
		assertEquals(Color.blue, monitor2.getErrorMessageColor());
		assertEquals("/tmp/out", monitor2.getLastSavePath());
	}

	@Test
	void offScreenRectangleIsResetAndOnScreenOneKept() {
		ToolbarUIPreferences toolbar = ToolbarUIPreferences.getToolbarUIPreferences();
		Rectangle toolbarDefault = toolbar.getRectangle();
		MonitorUIPreferences monitor = MonitorUIPreferences.getUIPreferences();
		Rectangle monitorDefault = monitor.getRectangle();
		// x = 100000 puts the toolbar far off screen. It is never saved directly; the monitor save
		// writes it too.
		toolbar.setRectangle(new Rectangle(100000, 20, 250, 30));
		monitor.setRectangle(new Rectangle(20, 20, 250, 400));
		monitor.save();

		UsersPreferences.load();
		assertEquals(toolbarDefault, ToolbarUIPreferences.getToolbarUIPreferences().getRectangle());
		assertEquals(new Rectangle(20, 20, 250, 400), MonitorUIPreferences.getUIPreferences().getRectangle());

		monitor = MonitorUIPreferences.getUIPreferences();
		// x = -500 with width 250 puts the right edge at -250, wholly left of the screen, so the
		// reload restores the monitor's default.
		monitor.setRectangle(new Rectangle(-500, 20, 250, 400));
		monitor.save();
		UsersPreferences.load();
		assertEquals(monitorDefault, MonitorUIPreferences.getUIPreferences().getRectangle());
	}
}
