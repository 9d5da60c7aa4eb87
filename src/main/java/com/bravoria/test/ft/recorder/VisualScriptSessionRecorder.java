/*
 * Combines VisualScriptGenerator with the ISession type and adds no members.
 */
package com.bravoria.test.ft.recorder;

public class VisualScriptSessionRecorder extends VisualScriptGenerator implements ISession {

}
