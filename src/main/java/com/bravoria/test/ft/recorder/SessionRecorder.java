package com.bravoria.test.ft.recorder;

/**
 * The session of a text script: ScriptGenerator as an ISession. Adds no members.
 */
public class SessionRecorder extends ScriptGenerator implements ISession {
}
