/*
 * Contract for a recording session: start binds it to a script definition, project, insert line
 * and object map. Actions are then added singly or as arrays. stop returns an int, and abort ends
 * the session instead.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.IScript;
import com.bravoria.test.ft.sys.MethodSpecification;

import java.io.IOException;

public interface ISession {
  void start(IScript scriptDef, String project, boolean newScript, int insertBeforeLine, ObjectMap objectMap) throws IOException, InvalidScriptFormatException;
  int stop() throws Exception;
  void abort();
  void addMethodSpecification(MethodSpecification action);
  void addMethodSpecification(MethodSpecification actions[]);
  void writeSessionCache();
  String getMonitorImage(MethodSpecification action);
  
  String getScriptName();
  String getProjectName();
}
