/*
 * Simulates a low-level recorder on a daemon thread. When run, it sends a fixed mouse sequence to
 * the one registered listener: press and release at (100, 200), then at (130, 220). Each
 * constructed instance replaces the static reference, so waitForEnd joins the most recently
 * created thread.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.sys.graphical.EventListener;
import com.bravoria.test.ft.sys.graphical.ILowLevelRecorder;
import com.bravoria.test.ft.sys.graphical.LLMouseEvent;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.GlobalFtDebugLogging;

import java.awt.Point;

public class LowLevelRecorderStub extends Thread implements ILowLevelRecorder {
  private static FtDebug debug = new FtDebug("record");
  private EventListener eventListener = null;
  /**
   * Holds the last constructed instance; null until the constructor has run once.
   */
  private static LowLevelRecorderStub stub = null;

  public LowLevelRecorderStub() {
    // Daemon, so this thread does not keep the JVM alive.
    this.setDaemon(true);
    stub = this;
  }

  public void flushKeys() {}

  public void addEventListener(EventListener el) {
    // Only one listener is held; adding another replaces the previous one.
    eventListener = el;
  }

  public void removeEventListener(EventListener listener) {
    // Removal clears the listener only if it is the same object currently held.
    if (eventListener == listener)
      eventListener = null;
  }

  public void run() {
    GlobalFtDebugLogging.logThreadStart(this);
    try {
      // One event object is mutated and resent, so a listener keeping the reference sees later
      // changes.
      LLMouseEvent llme = new LLMouseEvent();
      llme.point = new Point(100, 200);
      llme.kind = LLMouseEvent.BUTTON_DOWN;
      // If no listener was added, the resulting NullPointerException is caught below and logged.
      eventListener.LLMouseEventOccurred(llme);
      llme.kind = LLMouseEvent.BUTTON_UP;
      eventListener.LLMouseEventOccurred(llme);
      llme.point = new Point(130, 220);
      llme.kind = LLMouseEvent.BUTTON_DOWN;
      eventListener.LLMouseEventOccurred(llme);
      llme.kind = LLMouseEvent.BUTTON_UP;
      eventListener.LLMouseEventOccurred(llme);
    }
    catch (Exception e) {
      debug.error("Unhandled exception during low level recording: " + e);
    }
    GlobalFtDebugLogging.logThreadEnd(this);
  }

  public static void waitForEnd() {
    try {
      // Blocks until run() finishes; an interrupt ends the wait silently.
      stub.join();
    } catch (InterruptedException e) {}
  }
}
