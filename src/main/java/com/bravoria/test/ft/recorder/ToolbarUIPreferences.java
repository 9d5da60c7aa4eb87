package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.ui.WindowUIPreferences;
import com.bravoria.test.ft.util.UsersPreferences;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;

public class ToolbarUIPreferences extends WindowUIPreferences {
	private static String RECORD_TOOLBAR = "recordToolbar";
	private static String VISIBLE = "visible";
	
	private static int DEFAULT_WIDTH = 280;
	private static int DEFAULT_HEIGHT = 30;
	
	/** Factory method to get the ToolbarUIPreferences for this feature.
	* This method will return the WindowUIPreferences for this feature, create these preferences if they do not exist and returns
	* this new instance of WindowUIPreferences
	* This method should always be called to get the WindowUIPreferences.
	* @return ToolbarUIPreferences for this feature.
	*/
	public static ToolbarUIPreferences getToolbarUIPreferences() {
		ToolbarUIPreferences preferences = (ToolbarUIPreferences) UsersPreferences.getPreferences(RECORD_TOOLBAR);
		if (preferences == null){
			preferences = new ToolbarUIPreferences();
			UsersPreferences.setPreferences(RECORD_TOOLBAR, preferences);
			// A newly created toolbar starts out not iconified.
			preferences.setIconified(false);
		}
		// reset the rectangle if it is missing or lies off the screen
	    Rectangle rect = preferences.getRectangle();
		// Because getRectangle below turns any error into the default, this branch runs only when
		// the superclass returns null.
		if (rect == null) {
		    preferences.setRectangle(getRectangleDefault());
		}
		else {
		    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		    // Only the top-left corner is checked. On a 1920x1080 screen, x may range from -10 to
		    // 1890 and y from -10 to 1050; anything outside that resets to the default.
		    if (rect.x < -10 || rect.x > (screen.width - 30) ||
		        rect.y < -10 || rect.y > (screen.height - 30)) {
		        preferences.setRectangle(getRectangleDefault());
		    }
		}
		// remove the expanded and standard properties if they are there.
		HashtableEx values = preferences.getPreferences();
		// These obsolete keys are removed, and the preferences saved, on every call, even when
		// nothing changed.
		values.remove("expanded");
		values.remove("standard");
		preferences.save();
		return preferences;
	}
	    public Rectangle getRectangle() {
	        try {
	            return super.getRectangle();
	        }
	        catch (Throwable e) {
	            return getRectangleDefault();
	        }
	    }
	    
	private static Rectangle getRectangleDefault() {
	    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
	    // On a 1920x1080 screen this gives x 1610, y 540, width 250 and height 0.
	    return new Rectangle(screen.width - DEFAULT_WIDTH - 30, screen.height/2, DEFAULT_WIDTH - 30, DEFAULT_HEIGHT - 30);
	}	
	public ToolbarUIPreferences() {
		super(RECORD_TOOLBAR);
	}
	public ToolbarUIPreferences(HashtableEx preferences) {
		super(RECORD_TOOLBAR, preferences);
	}
	public void setVisible(boolean state) {
		// Like the inherited setters used in the factory, this does not call save().
		preferences.put(VISIBLE, new Boolean(state)); 
	}
	 public boolean isVisible() {
        Boolean visible = (Boolean) preferences.get(VISIBLE);
        // A missing key means not visible.
        return visible != null ? visible.booleanValue() : getVisibleDefault(); 
    }
    public boolean getVisibleDefault() {
        return false;
    }
    public String toString() {
		StringBuffer buf = new StringBuffer();
		// Only visibility is reported; the superclass text is not included.
		buf.append( "isVisible: " + isVisible() + "\n");
		return buf.toString();
	}
} //End of ToolbarUIPreferences
