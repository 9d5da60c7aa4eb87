/*
 * Keeps the state of keyword recording in static fields and tells registered listeners when it
 * changes. initializeKeywordStore loads the selected keyword, script name and step array and turns
 * recording on. The setters for selected keyword, script name and recording state then notify
 * listeners in the order they registered, while reads return the shared values directly. The class
 * is abstract and all of its members are static, so every caller shares one store.
 */
package com.bravoria.test.ft.keyword;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.FtDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public abstract class KeywordRecordStore {	
	/**
	 * These are the values for setRecordingState; only STARTING and DONE cause notifications.
	 */
	public static final int KEYWORD_STATE_STARTING  = 0;	
	public static final int KEYWORD_STATE_RECORDING = 1;	
	public static final int KEYWORD_STATE_DONE      = 2;	

	/**
	 * Event codes used only inside notifyKeywordEvent, each mapped to one IKeywordListener method.
	 */
	private static final int KEYWORD_EVENT_SELECTED  = 0;	
	private static final int KEYWORD_EVENT_DONE   = 1;	
	private static final int KEYWORD_EVENT_START      = 2;	
	private static final int KEYWORD_EVENT_SCRIPT_NAME      = 3;	
	public  static final String KEYWORD_AUTOMATION_PROP     = "Functional Test Script";

	private static boolean isKeywordRecording = false;
	private static int keywordRecordingState = 0;
	/**
	 * Maps a keyword name to an ArrayList of KeywordStepDescriptor, as getKeywordsStepsHtml reads
	 * it.
	 */
	private static HashMap keywordStore = new HashMap();   
	private static String selectedKeyword = null;	// Keyword displayed in the monitor 
	private static String scriptName = null;
	private static ArrayList keywordListeners = new ArrayList();
	private static String[] keywordDatapoolColumns = null;
	private static HashSet datapoolset = null;
	private static String[] keywordSteps = null;
	private static FtDebug debug = new FtDebug ("keywordrecord");

	
	/**
	 * Removing before adding keeps each listener in the list at most once; adding a listener that
	 * is already there moves it to the end of the notification order.
	 */
	public static void addKeywordListener(IKeywordListener keywordListener) {
		keywordListeners.remove(keywordListener);
		keywordListeners.add(keywordListener);
	}

	public static void removeKeywordListener(IKeywordListener keywordListener) {
		keywordListeners.remove(keywordListener);
	}

	/**
	 * Calls the matching listener method on each registered listener in registration order. Start
	 * and done events carry selectedKeyword and the script-name event carries scriptName, so those
	 * fields must be set before this is called.
	 */
	private static void notifyKeywordEvent(int event) {
		IKeywordListener keywordListener;
		int length = keywordListeners.size();
		for (int i=0; i<length; i++) {
			keywordListener = (IKeywordListener)keywordListeners.get(i);
			switch (event) {
				case KEYWORD_EVENT_SELECTED:
					keywordListener.keywordSelected(selectedKeyword);
					break;
				case KEYWORD_EVENT_DONE:
					keywordListener.keywordRecordingDone(selectedKeyword);
					break;
				case KEYWORD_EVENT_START:
					keywordListener.keywordRecordingStart(selectedKeyword);
					break;
				case KEYWORD_EVENT_SCRIPT_NAME:
					keywordListener.keywordScriptName(scriptName);
					break;
				default:
					break;
			}
		}
	}


	/**
	 * Keeps the caller's step array without copying it, so later changes to that array show
	 * through getKeywordSteps. No listener is notified and the recording state is not changed;
	 * only the recording flag turns true.
	 */
	public static void initializeKeywordStore(String keywordFile, String keyword, String scriptFileName, String[] kwSteps) throws RationalTestException {
		selectedKeyword = keyword;
		scriptName = scriptFileName;
		keywordSteps = kwSteps;
		isKeywordRecording = true;
	}
	
	/**
	 * Only clears the recording flag; the selected keyword, script name and steps stay as they
	 * were.
	 */
	public static void reset() {
		isKeywordRecording = false;
	}
	
	public static void setKeywordSteps(String[] steps) {
		keywordSteps = steps;
	}
	
	public static String[] getKeywordSteps() {
		return keywordSteps;
	}
	
	public static String getScriptName() {
		return scriptName;
	}
	
	public static synchronized void setScriptName(String scriptName) {
		KeywordRecordStore.scriptName = scriptName;
		notifyKeywordEvent(KEYWORD_EVENT_SCRIPT_NAME);
	}
	
	public static int getRecordingState() {
		return keywordRecordingState;
	}
	
	/**
	 * Every value is stored, but RECORDING, or any value other than STARTING and DONE, sends no
	 * event.
	 */
	public static synchronized void setRecordingState(int state) {
		keywordRecordingState = state;
		
		if (keywordRecordingState == KEYWORD_STATE_STARTING)
			notifyKeywordEvent(KEYWORD_EVENT_START);
		else if (keywordRecordingState == KEYWORD_STATE_DONE)
			notifyKeywordEvent(KEYWORD_EVENT_DONE);
	}
	
	public static String getSelectedKeyword() {
		return selectedKeyword;
	}

	/**
	 * A visible KeywordMonitor redraws its step pane on this event.
	 */
	public static synchronized void setSelectedKeyword(String preferredKeyword) {
		selectedKeyword = preferredKeyword;
		notifyKeywordEvent(KEYWORD_EVENT_SELECTED);
	}
	
	public static boolean isKeywordPresent(String keyword) {
		return keywordStore.containsKey(keyword);
	}

	/**
	 * Returns copies of the stored descriptors in their stored order, so callers cannot change the
	 * store's list; an unknown keyword gives null rather than an empty array.
	 */
	public static synchronized KeywordStepDescriptor[] getKeywordsStepsHtml(String keyword) {
		KeywordStepDescriptor[] keywordSteps;
		if (keywordStore.containsKey(keyword)) {
			ArrayList descriptors = (ArrayList)keywordStore.get(keyword);
			keywordSteps = new KeywordStepDescriptor[descriptors.size()];
			for (int i=0; i<descriptors.size(); i++) {
				keywordSteps[i] = new KeywordStepDescriptor((KeywordStepDescriptor)descriptors.get(i));
			}
			return keywordSteps;
		}
		return null;
	}

	public static synchronized String[] getKeywordsStepsText(String keyword) {
		return getKeywordSteps();
	}
	
	public static boolean isKeywordRecording() {
		return isKeywordRecording;
	}
	
	public static String[] getKeywordDatapoolColumns() {
		return keywordDatapoolColumns;
	}

	/**
	 * Holds one recorded step: its HTML, its plain text, a type that KeywordMonitor maps to an
	 * icon (1, 2 or 4), and an indent level. The fields are set only in the constructors and have
	 * no setters.
	 */
	public static class KeywordStepDescriptor {
		private String keywordStep = null;	// HTML text
		private String keywordText = null;	// plain text
		private int keywordStepType = 0;
		private int indentLevel = 0;
		
		public KeywordStepDescriptor(String keywordStep, String keywordText, int keywordStepType, int indentLevel) {
			this.keywordStep = keywordStep;
			this.keywordText = keywordText;
			this.keywordStepType = keywordStepType;
			this.indentLevel = indentLevel;
		}
		
	    /**
	     * Used by getKeywordsStepsHtml; the strings are shared, and because Java strings are
	     * immutable, the copy cannot change the original.
	     */
	    public KeywordStepDescriptor(KeywordStepDescriptor kwd) {
	    	this.keywordStep = kwd.keywordStep;
	    	this.keywordStepType = kwd.keywordStepType;
	    	this.keywordText = kwd.keywordText;
	    	this.indentLevel = kwd.indentLevel;
	    }

	    public String getKeywordStep() {
	    	return keywordStep;
	    }
	    
	    public int getKeywordStepType() {
	    	return keywordStepType;
	    }
	    
	    public String getKeywordStepText() {
	    	return keywordText;
	    }
	    
	    public int getIndentLevel() {
	    	return indentLevel;
	    }
	    
		/**
		 * Returns the HTML form, not the plain text.
		 */
		public String toString() {
			return keywordStep;
		}
	}
}
