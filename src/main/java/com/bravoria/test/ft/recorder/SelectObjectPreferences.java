package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.ui.WindowUIPreferences;
import com.bravoria.test.ft.util.UsersPreferences;

public class SelectObjectPreferences extends WindowUIPreferences {
	private static String SELECT_OBJECT = "selectObject";
	private static final String AUTO_ADVANCE = "autoAdvance";
	private static final String RETRY_INTERVAL = "retryInterval";
	private static final String RETRY_MAX = "retryMax";

    /** Factory method to get the WindowUIPreferences for this feature.
     * This method will return the WindowUIPreferences for this feature, create these preferences if they do not exist and returns
     * this new instance of WindowUIPreferences
     * This method should always be called to get the WindowUIPreferences.
     * @return WindowUIPreferences, preferences for this feature.
     */
    public static SelectObjectPreferences getSelectObjectPreferences() {
        // The instance is kept in UsersPreferences under "selectObject", so every caller of this
        // factory shares one object once it is registered.
        SelectObjectPreferences preferences = (SelectObjectPreferences) UsersPreferences.getPreferences(SELECT_OBJECT);
        if (preferences == null)
        {
            preferences = new SelectObjectPreferences();
            // Registered before setAutoAdvance runs, so the save that the setter triggers happens
            // on the instance already held under the key.
            UsersPreferences.setPreferences(SELECT_OBJECT, preferences);
            preferences.setAutoAdvance(getAutoAdvanceDefault());
        }   //    if
        return preferences;
    }   //    getSelectObjectPreferences

    /** Constructor.
     */
    private SelectObjectPreferences() {
        super(SELECT_OBJECT);
	}   //    SelectObjectPreferences

    /** Constructor.
     * @param preferences initial preferences
     */
    public SelectObjectPreferences(HashtableEx preferences) {
        super(SELECT_OBJECT, preferences);
    }   //    SelectObjectPreferences

	
    
	/** Set the autoAdvance property
	* @param autoAdvance Boolean indicating if the autoAdvance functionality is on
	*/
	public void setAutoAdvance(boolean autoAdvance) {
		// Stored as a Boolean because isAutoAdvance casts the value back to Boolean; any other
		// type under this key would throw ClassCastException there. Each setter saves immediately.
		preferences.put(AUTO_ADVANCE, new Boolean(autoAdvance));
		save();
    }   //    setAutoAdvance

	/** Check if the autoAdvance functionality is on.
	* @return boolean if the autoAdvance is on.
	*/
	public boolean isAutoAdvance() {
		Boolean advance = (Boolean) getProperty(AUTO_ADVANCE);
		// A missing key falls back to the default of true.
		return advance != null ? advance.booleanValue() : getAutoAdvanceDefault();
    }   //    isAutoAdvance
    /** Default for AutoAdvance.
	* @return boolean
	*/
    public static boolean getAutoAdvanceDefault() {
        return true; 
    }//getAutoAdvanceDefault
	
	/** Set the retry interval value
	* @param retryInterval Double object that represents the seconds to wait between retries
	*/
	public void setRetryInterval(Double retryInterval) {
		// getRetryInterval casts this value to Double, so only Double values may be stored under
		// this key.
		preferences.put(RETRY_INTERVAL, retryInterval);
		save();
    }   //    setRetryInterval

	/** Return the retry interval value.
	* @return Double that represents the retry time
	*
	*/
	public Double getRetryInterval() {
        Double val = (Double) getProperty(RETRY_INTERVAL);
        // A missing key yields the default of 2.0 seconds.
        return val != null ? val : getRetryIntervalDefault();
    }   //    getRetryInterval
    /** Default interval between retries.
	* @return Double
	*/
    public static Double getRetryIntervalDefault() {
        // Each call returns a new Double, so compare defaults with equals rather than ==.
        return new Double (2.0);
    }//getRetryIntervalDefault
	
	/** Set the retry maximum
	* @param retryMax Double object that represents the maximum number of retries
	*/
	public void setRetryMax(Double retryMax) {
		// The count is stored as a Double, not an integer, to match the cast in getRetryMax.
		preferences.put(RETRY_MAX, retryMax);
		save();
    }   //    setRetryMax()
	
	/** Get the retry max value.
	* @return Double that represents the retry maximum
	*
	*/
	public Double getRetryMax() {
        Double val = (Double) getProperty(RETRY_MAX);
        // A missing key yields the default of 20.0 retries.
        return val != null ? val : getRetryMaxDefault();
    }   //    getRetryMax
    /** Default RetryMax.
	* @return Double
	*/
    public static Double getRetryMaxDefault() {
        return new Double(20.0); 
    }//getRetryMaxDefault
 
	/** toString method.
	* @return preferences string
	*/
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append( super.toString());
		// Of this class's own settings, only autoAdvance is reported; the retry values are left
		// out.
		buf.append( "autoAdvance = " + isAutoAdvance() + "\n");
		return buf.toString();
	}   //    toString
	
}   //    class SelectObjectPreferences
