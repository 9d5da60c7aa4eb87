package com.bravoria.test.ft.recorder;

/**
 * Empty IRecordListener callbacks, so subclasses override only those they need.
 */
public class RecordAdapter implements IRecordListener {
  public void start(String script, String project) {}
  public void stop() {}
  public void pause() {}
  public void resume() {}
}
