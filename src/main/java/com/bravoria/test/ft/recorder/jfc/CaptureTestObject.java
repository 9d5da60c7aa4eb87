/*
 * Lets the user pick a GUI test object by pointing at it with the mouse. doCapture starts a mouse
 * capture on the parent window and a repeating Swing timer, and each move event or timer tick
 * highlights the object under the cursor and, on Windows, shows its class name in a tooltip. A
 * button press cancels the capture, while a button release looks up the object under the cursor
 * with the interesting check on and caches it through the TestObjectManager. Both paths end in
 * releaseMouse, which clears mouse so that waitForCaptureToComplete returns and
 * getCapturedTestObject can be read.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.graphical.Highlighter;
import com.bravoria.test.ft.sys.graphical.LLMouseEvent;
import com.bravoria.test.ft.sys.graphical.Mouse;
import com.bravoria.test.ft.sys.graphical.MouseCaptureListener;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.ui.Highlight;
import com.bravoria.test.ft.ui.TooltipWindow;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.OptionManager;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class CaptureTestObject implements MouseCaptureListener {

	private static final FtDebug debug = new FtDebug("toolbar");
	private TestObjectManager testObjectManager = null;
	private TopLevelWindow parentWindow = null;
	private CachedTestObject cachedTestObject = null;
	/**
	 * Polled by waitForCaptureToComplete from another thread; non-null means a capture is running,
	 * which is why it is volatile.
	 */
	private volatile Mouse mouse = null;

	private TestObject highlightObj = null;
	/**
	 * Time in ms of the last highlight lookup; starting at 0 makes the first move always trigger
	 * one.
	 */
	private long savedTime = 0;
	private Point savedCursorPosition = null;
	private Highlighter highlighter = null;
	private TooltipWindow cursorTooltip = null;
	private Timer highlightTimer = null;
    /**
     * Minimum gap in ms between two highlight lookups, enforced by isTimeToDisplayHighlight.
     */
    static final long 	HIGHLIGHT_DISPLAY_PERIOD = 250;
    static final int 	HIGHLIGHT_TIMER_DELAY = 250;


	
	public CaptureTestObject(TestObjectManager testObjectManager, TopLevelWindow parentWindow) {
		this.testObjectManager = testObjectManager;
		this.parentWindow = parentWindow;
		
	}
	/**
	 * Resets the state of any earlier session, the captured object among it, and returns at once;
	 * callers block on waitForCaptureToComplete.
	 */
	public void doCapture() {		
		this.cachedTestObject = null;
		this.highlightObj = null;
		this.savedTime = 0;
		this.savedCursorPosition = null;
		this.highlighter = createHighlight();
		this.cursorTooltip = createCursorTooltip();
		// The timer repeats the lookup at savedCursorPosition, so a change of object under a still
		// cursor is still picked up.
		this.highlightTimer = new Timer(HIGHLIGHT_TIMER_DELAY, new HighlightActionListener());
		highlightTimer.setRepeats(true);
		highlightTimer.start();

		this.mouse = new Mouse();
		// mouse is set before capture starts, so releaseMouse reached from any later callback
		// finds it to release.
		mouse.capture(parentWindow, this);
	}

	/**
	 * Block the current thread until this object is no longer
	 * capturing the mouse.
	 */
	public void waitForCaptureToComplete() {
		// Polls once a second; an interrupt ends the wait even if the capture is still running.
		while (mouse != null) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				break;
			}			
		}
	}
	/**
	 * Get the captured test object.
	 * @return The captured test object or <code>null</code> if none.
	 */
	public CachedTestObject getCapturedTestObject() {
		return cachedTestObject;
	}

	private class HighlightActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == highlightTimer) {	
				// Nothing is drawn before the first move event, and ticks that arrive after the
				// release are ignored.
				if ((savedCursorPosition != null) && (mouse != null)) { 
					displayHighlightAndTooltip(savedCursorPosition);

				}

			}
		}
	} 
	public void LLMouseEventOccurred(LLMouseEvent me) {
		if (me.kind == LLMouseEvent.MOVE) {
			// mouse moved: remember the position so the timer can also
			// redisplay the highlight when no further move events arrive
			this.savedCursorPosition = me.point;
			displayHighlightAndTooltip(me.point);

		}
		else 
			if (me.kind == LLMouseEvent.BUTTON_DOWN) { 
				// cancel capture
				releaseMouse();
			}	
			else 
				if (me.kind == LLMouseEvent.BUTTON_UP) { 		
					try {
						
						// The highlight and tooltip are torn down before the final lookup;
						// releaseMouse afterwards finds them already null.
						releaseHighlightAndTooltipResources();
						
						 // perform capture
						TestObject testObj = getObjectAtPoint(testObjectManager, me.point, true);						
						cachedTestObject = testObjectManager.createCachedTestObject(testObj);
					
						
					}
					catch (Throwable exc) {						
						debug.stackTrace("LLMouseEventOccured", exc, FtDebug.ERROR);
					}
					releaseMouse();

				}
	}


	/**
	 * Releasing here as well lets a thread blocked in waitForCaptureToComplete return when capture
	 * cannot start.
	 */
	public void MouseCaptureFailed() {		
		releaseMouse();		
	}
	/**
	 * Safe to call again because every resource is null-checked and nulled after release.
	 */
	private void releaseMouse() {
		if (mouse != null) {
			mouse.release();
			mouse = null;
		}
		releaseHighlightAndTooltipResources();
	}
	
	private void releaseHighlightAndTooltipResources() {
		if (highlightTimer != null) {
			highlightTimer.stop();
			highlightTimer = null;
		}
		if (highlighter != null) {
			highlighter.destroy();
			highlighter = null;
		}
		if (cursorTooltip != null) {
			cursorTooltip.destroy();
			cursorTooltip = null;
		}
		
	}

	private boolean isTimeToDisplayHighlight() {
		long currentTime = System.currentTimeMillis();
		// Example: with savedTime 1000, a call at 1200 returns false, and a call at 1251 returns
		// true and stores 1251; exactly 1250 is still false because the test is strict.
		if (currentTime > (savedTime + HIGHLIGHT_DISPLAY_PERIOD)) {
			savedTime = currentTime;
			return true;
		} 
		else {
			return false;
		}
	}
	/**
	 * Synchronized so that a move event and a timer tick cannot interleave their lookups and
	 * highlight updates.
	 */
	private synchronized void displayHighlightAndTooltip(Point pt) {

		if (isTimeToDisplayHighlight()) {
			TestObject testObj = getObjectAtPoint(testObjectManager, pt, false);

			displayHighlightAndTooltip(testObj, pt);
		}
	}

	private void displayHighlightAndTooltip(TestObject obj, Point pt) {
		// Clearing highlightObj makes the next non-null object redraw even if it was the last one
		// shown.
		if (obj == null) {
			hideHighlight();
			hideCursorTooltip();
			highlightObj = obj;


		} else {

			// A RationalTestError from the object's queries is swallowed, leaving the current
			// highlight and tooltip as they are.
			try {

				// Redraws only when the object changes; the same object under a moving cursor
				// keeps its existing highlight.
				if (highlightObj == null || !obj.equals(highlightObj)) {

					highlightObj = obj;
					// Null bounds hide both the highlight and the tooltip.
					Rectangle bounds = ((GuiTestObject)highlightObj).getClippedScreenRectangle();
					if (bounds != null) {
						displayHighlight(bounds);
						String className = highlightObj.getObjectCustomClassName();
						if (className == null || className.equals(""))
							className = highlightObj.getObjectClassName();

						// With this option on, the tooltip shows the descriptive name plus the
						// short class name, for example "javax.swing.JButton" becomes "...
						// (JButton ) ".
						if(OptionManager.getBoolean("rt.visual_script_enable"))
							className = highlightObj.getDescriptiveName() + " (" + className.substring(className.lastIndexOf(".") + 1) + " ) ";
					

						displayCursorTooltip(className,
								new Point(bounds.x + bounds.width,
										bounds.y + bounds.height));
					} else {
						hideHighlight();
						hideCursorTooltip();
					}
				}
			} catch (RationalTestError e) {}
		}
	}
	private void displayHighlight(Rectangle screenRect) {
		if (highlighter != null) {
			highlighter.move(screenRect);
		}
	}
	private void hideHighlight() {
		if (highlighter != null) {
			highlighter.hide();
		}
	}
	private Highlighter createHighlight() {
		// Initialize to empty area - highlighting really starts when we
		// call displayHighlight.
		Rectangle rect = new Rectangle(0, 0, 0, 0);
		return Highlighter.create(rect, Highlight.getBorderColor(), Highlight.getBorderWidth());
	}
	private void displayCursorTooltip(String text, Point screenCoord) {
		if (cursorTooltip != null) {
			cursorTooltip.hide();
			cursorTooltip.setText(text);
			Rectangle bounds = cursorTooltip.getBounds();

			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			// Clamps the tooltip onto the screen: with a 1920 screen, a 200-wide tooltip and x
			// 1800, x becomes min(1720, 1800) = 1720; max(0, ...) keeps the limit from going
			// negative for a tooltip wider than the screen.
			int newx = Math.min(Math.max(0, screen.width - bounds.width),
					screenCoord.x);
			int newy = Math.min(Math.max(0, screen.height - bounds.height),
					screenCoord.y);

			cursorTooltip.move(newx, newy);
			cursorTooltip.show();
		}
	}
	private void hideCursorTooltip() {
		if (cursorTooltip != null) {
			cursorTooltip.hide();
		}
	}

	private TooltipWindow createCursorTooltip() {
		// Only Windows gets a tooltip; the display and hide helpers check for null.
		if (OperatingSystem.isWindows()) {

			return new TooltipWindow();
		} else
			// no tooltip outside Windows
			return null;
	}
	
	private synchronized TestObject getObjectAtPoint(TestObjectManager testObjMgr, Point pt, boolean checkIfInteresting) {
		// Five retries give up to six lookups, 50 ms apart.
		return getObjectAtPoint(testObjMgr, pt, 5, checkIfInteresting);
	}

	private TestObject getObjectAtPoint(TestObjectManager testObjMgr, Point pt, int retries, boolean checkIfInteresting) {
		TestObject testObj = null;
		try
		{
			testObj = testObjMgr.getObjectAtPoint(pt.x, pt.y, checkIfInteresting);
		}
		catch (RationalTestError e)
		{
			// Once the retries are used up the lookup yields null; an interrupted sleep simply
			// retries sooner.
			if (retries == 0) {
				return null;
			}
			else {
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e1)
				{
				}
				retries = retries - 1;
				testObj = getObjectAtPoint(testObjMgr, pt, retries, checkIfInteresting);
			}
		}
		return testObj;
	}



}
