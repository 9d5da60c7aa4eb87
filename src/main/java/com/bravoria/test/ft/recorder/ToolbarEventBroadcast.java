package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.sys.OperatingSystem;

/**
 * Functionality to broadcast that a recording has started or stopped.
 * This class is an implementation of the IRecordListener interface.
 * This implementation broadcasts that the following recorder events occurred.
 * <ul>
 * <li>Start recording</li>
 * <li>Stop recording</li>
 * <li>Pause recording</li>
 * <li>Resume recording</li>
 * </ul>
 */
public class ToolbarEventBroadcast implements IRecordListener {
    /**
     * Anything listening for "IvoryEvent" depends on this name and on the codes 0 to 3 below, so
     * changing them changes what listeners receive.
     */
    private static final String IVORY_EVENT = "IvoryEvent";
    private static final int START_EVENT = 0;
    private static final int STOP_EVENT = 1;
    private static final int PAUSE_EVENT = 2;
    private static final int RESUME_EVENT = 3;

    /** Broadcast a starting message
     * @param strScriptName Script name is unused.
     * @param strProjectName Project name is unused.
     */
    public void start(String strScriptName, String strProjectName) {
        // The script and project names are not sent. The last argument is always 0.
        OperatingSystem.broadcastEvent(IVORY_EVENT, START_EVENT, 0);
    }   //    start()

    /** Broadcast a stopping message */
    public void stop() {
        OperatingSystem.broadcastEvent(IVORY_EVENT, STOP_EVENT, 0);
    }   //    stop()

    /** Broadcast a pausing message */
    public void pause() {
        OperatingSystem.broadcastEvent(IVORY_EVENT, PAUSE_EVENT, 0);
    }   //    pause()

    /** Broadcast a resuming message */
    public void resume() {
        OperatingSystem.broadcastEvent(IVORY_EVENT, RESUME_EVENT, 0);
    }   //    resume()
}   //    class ToolbarEventBroadcast
