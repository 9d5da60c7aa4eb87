/*
 * Keeps the monitor window's user settings (timestamp inclusion, help on startup, message level
 * filter, the three message colors, history size and last save path) in the inherited preferences
 * table, each under a short key. getUIPreferences returns the instance registered under "monitor",
 * or creates, registers and seeds a new one with defaults. It then resets the window rectangle
 * when it is missing or off-screen, and saves. Each getter falls back to a default when its key is
 * absent, so a table lacking some entries still yields usable values.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.ui.WindowUIPreferences;
import com.bravoria.test.ft.util.UsersPreferences;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;

public class MonitorUIPreferences extends WindowUIPreferences {
	private static String MONITOR = "monitor";
	
	private static String INCLUDE_TIMESTAMP = "timeStamp";
	private static String SHOW_HELP = "showHelp";
	private static String MESSAGE_LEVEL_FILTER = "msgFilter";
	private static String ERROR_MESSAGE_COLOR = "errColor";
	private static String WARNING_MESSAGE_COLOR = "wrnColor";
	private static String INFO_MESSAGE_COLOR = "infColor";
	private static String HISTORY_SIZE = "histSize";
	private static String LAST_SAVE_PATH = "savePath";	
	
	private static int DEFAULT_WIDTH = 280;
	private static int DEFAULT_HEIGHT = 450;
	
	public static MonitorUIPreferences getUIPreferences() {
	  // The cast requires that whatever is registered under "monitor" is a MonitorUIPreferences;
	  // any other type throws ClassCastException here.
	  MonitorUIPreferences preferences = (MonitorUIPreferences)UsersPreferences.getPreferences(MONITOR);
	  if (preferences == null) {
	  	preferences = new MonitorUIPreferences();
	  	UsersPreferences.setPreferences(MONITOR, preferences);
	  	preferences.setShowHelpOnStartup(preferences.getShowHelpOnStartupDefault());
	  	preferences.setIncludeTimeStamp(preferences.getIncludeTimeStampDefault());
	  	preferences.setMessageLevelFilter(preferences.getMessageLevelFilterDefault());
	  	preferences.setErrorMessageColor(preferences.getErrorMessageColorDefault());
	  	preferences.setWarningMessageColor(preferences.getWarningMessageColorDefault());
	  	preferences.setInfoMessageColor(preferences.getInfoMessageColorDefault());
	  	// History size and save path are seeded with literals that must match the fallbacks in
	  	// getHistorySize and getLastSavePath.
	  	preferences.setHistorySize(100);
	  	preferences.setLastSavePath(".");
	  }
	  // Sanity check the preferences.
	  Rectangle defaultRect = preferences.getRectangle();
	  if (defaultRect == null) {
	  	preferences.setRectangle(getRectangleDefault());
	  } else {
	  	Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
	  	// The top-left corner must lie between -10 and 50 pixels short of the screen edge; on a
	  	// 1920x1080 screen x must be in -10..1870 and y in -10..1030, otherwise the default
	  	// rectangle replaces it.
	  	if (defaultRect.x < -10 || defaultRect.x > screen.width - 50 || defaultRect.y < -10 || defaultRect.y > screen.height - 50)
	  		preferences.setRectangle(getRectangleDefault());
	  }
	  // Runs on every call, not just for new instances, so a corrected rectangle is saved as well.
	  preferences.save();
	  return preferences;
	}
	
	public Rectangle getRectangle() {
		// Any Throwable from the inherited lookup yields the computed default instead of
		// propagating.
		try {
		return super.getRectangle();
		} catch (Throwable e){
			return getRectangleDefault();
		}
	}
	
	private static Rectangle getRectangleDefault() {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// On 1920x1080 this gives x 1610, y 540, width 250 and height 420, since 540 > 450; on
		// 1366x768 the half height 384 is not above 450, so the height is 354.
		return new Rectangle(screen.width - DEFAULT_WIDTH - 30, screen.height / 2, DEFAULT_WIDTH - 30, screen.height / 2 > DEFAULT_HEIGHT ? DEFAULT_HEIGHT - 30 : screen.height / 2 - 30);
	}
	
	/**
	 * Private, so fresh instances come only from getUIPreferences; the public constructor below
	 * wraps an existing table under the same key.
	 */
	private MonitorUIPreferences() {
		super(MONITOR);
	}
	
	public MonitorUIPreferences(HashtableEx preferences){
    super(MONITOR, preferences);
  }
	
	public void setIncludeTimeStamp(boolean timeStamp) {
		preferences.put(INCLUDE_TIMESTAMP, new Boolean(timeStamp));
	}
	
	public boolean isIncludeTimeStamp() {
		// The cast relies on the value being the Boolean that setIncludeTimeStamp stores; a null
		// means the key was never set.
		Boolean include = (Boolean)preferences.get(INCLUDE_TIMESTAMP);
		return include != null ? include.booleanValue() : getIncludeTimeStampDefault(); 
	}
	
	public boolean getIncludeTimeStampDefault() {
		return false;
	}	

	public void setShowHelpOnStartup(boolean showHelp) {
		preferences.put(SHOW_HELP, new Boolean(showHelp));
	}
	
	public boolean isShowHelpOnStartup() {
		Boolean showHelp = (Boolean)preferences.get(SHOW_HELP);
		return showHelp != null ? showHelp.booleanValue() 	: getShowHelpOnStartupDefault();
	}
	
	public boolean getShowHelpOnStartupDefault() {
		return true;
	}	
	
	public void setMessageLevelFilter(int msgLevelFilter) {
		preferences.put(MESSAGE_LEVEL_FILTER, new Integer(msgLevelFilter));
	}
	
	public int getMessageLevelFilter() {
		Integer filterLevel = (Integer)preferences.get(MESSAGE_LEVEL_FILTER);
		return filterLevel != null ? filterLevel.intValue() : getMessageLevelFilterDefault();
	}
	
	/**
	 * Also seeded into new instances by getUIPreferences.
	 */
	public int getMessageLevelFilterDefault() {
		return 2;
	}
	
	public void setErrorMessageColor(Color color) {
		preferences.put(ERROR_MESSAGE_COLOR, color);
	}
	
	public Color getErrorMessageColor() {
		Color color = (Color)preferences.get(ERROR_MESSAGE_COLOR);
		return color != null ? color : getErrorMessageColorDefault();
	}		

	public Color getErrorMessageColorDefault() {
		return Color.red;
	}	

	public void setWarningMessageColor(Color color) {
		preferences.put(WARNING_MESSAGE_COLOR, color);
	}
	
	public Color getWarningMessageColor() {
		Color color = (Color)preferences.get(WARNING_MESSAGE_COLOR);
		return color != null ? color : getWarningMessageColorDefault();
	}		

	public Color getWarningMessageColorDefault() {
		return Color.orange;
	}

	public void setInfoMessageColor(Color color) {
		preferences.put(INFO_MESSAGE_COLOR, color);
	}
	
	public Color getInfoMessageColor() {
		Color color = (Color)preferences.get(INFO_MESSAGE_COLOR);
		return color != null ? color : getInfoMessageColorDefault();
	}		

	public Color getInfoMessageColorDefault() {
		return Color.black;
	}		
	
	public void setHistorySize(int length) {
		preferences.put(HISTORY_SIZE, new Integer(length));
	}
	
	public int getHistorySize() {
		Integer length = (Integer)preferences.get(HISTORY_SIZE);
		// Falls back to the literal 100 rather than a default method.
		return length != null ? length.intValue() : 100;
	}		

	public void setLastSavePath(String path) {
		preferences.put(LAST_SAVE_PATH, path);
	}
	
	public String getLastSavePath() {
		String path = (String)preferences.get(LAST_SAVE_PATH);
		return path != null ? path : ".";
	}	
		
	public String toString() {
		// Reads through the getters, so unset keys print as their defaults; show-help and save
		// path are not included.
		StringBuffer buf = new StringBuffer();
		buf.append("include timestamp = " + isIncludeTimeStamp() + "\n");
		buf.append("msgLevelFilter = " + getMessageLevelFilter() + "\n");
		buf.append("errMsgColor = " + getErrorMessageColor() + "\n");
		buf.append("wrnMsgColor = " + getWarningMessageColor() + "\n");
		buf.append("infoMsgColor = " + getInfoMessageColor() + "\n");
		buf.append("histSize = " + getHistorySize() + "\n");
		return buf.toString();
	}
}
