/*
 * Records into a script without the interactive toolbar. start() loads the script definition and
 * its object map from the project directory and opens a session at the insert line. Callers then
 * push actions and may merge spied objects into the map. stop() closes the session and writes back
 * the definition, the map and any datapool obtained meanwhile. The session type depends on
 * isNotModel and is chosen once; most toolbar control methods throw, and getDatapool loads or
 * creates a datapool lazily and caches it.
 */
package com.bravoria.test.ft.recorder;

import com.ibm.rational.test.ft.extensions.IPseudoRecorder;
import com.ibm.rational.test.ft.extensions.IPseudoRecorderParams;
import com.bravoria.test.ft.DatapoolException;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.datapool.DatapoolFactory;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;

import java.io.File;

import org.eclipse.hyades.edit.datapool.IDatapool;

public class PseudoRecorder implements IRecordToolbar, IPseudoRecorder {
  /**
   * Stays null after the no-arg constructor until setNotModel creates one; start, stop, cancel and
   * insertAction all need it.
   */
  private ISession session = null;
  private String script = null, project = null;
  private int insertBeforeLine = 1;
  private String datapoolName = null;
  private ScriptDefinition scriptDef = null;
  private ObjectMap objectMap = null;
  private IDatapool datapool = null;
  private boolean isNotModel = true;

  public PseudoRecorder() {}

  public PseudoRecorder(String script, String project, int insertBeforeLine, boolean isNotModel, String datapoolName) {
    // Model scripts get a VisualScriptSessionRecorder, and other scripts get a SessionRecorder.
    if (!isNotModel)
      session = new VisualScriptSessionRecorder();
    else
      session = new SessionRecorder();
    this.script = script;
    this.project = project;
    // A negative line is kept for non-model scripts (-1 stays -1) but becomes 0 for model scripts.
    if (isNotModel || insertBeforeLine >= 0)
      this.insertBeforeLine = insertBeforeLine;
    else
      this.insertBeforeLine = 0;
    this.isNotModel = isNotModel;
    this.datapoolName = datapoolName;
  }

  public void initParams(IPseudoRecorderParams params) {
    setScriptName(params.getScriptName());
    setProjectName(params.getProjectName());
    setInsertBefore(params.getInsertBefore());
    setNotModel(params.isNotModel());
    setDatapoolName(params.getDatapoolName());
  }

  public int getInsertBefore(){
    return insertBeforeLine;
  }

  public void setInsertBefore(int line){
    // Always clamps, unlike the constructor: -5 becomes 0, and 7 stays 7.
    if (line >= 0)
      this.insertBeforeLine = line;
    else
      this.insertBeforeLine = 0;
  }

  public String getScriptName(){
    return script;
  }

  public void setScriptName(String name){
    this.script = name;
  }

  public String getProjectName(){
    return project;
  }

  public void setProjectName(String project){
    this.project = project;
  }

  public void setNotModel(boolean notModel){
    this.isNotModel = notModel;
    // A session is created only if none exists, so a later call changes the flag but not the
    // session type already chosen.
    if(session == null){
      if (!isNotModel)
        session = new VisualScriptSessionRecorder();
      else
        session = new SessionRecorder();
    }
  }

  public void setDatapoolName(String dpName) {
    datapoolName = dpName;
  }

  public void start() {

    try {
      scriptDef = ScriptDefinition.load(this.project, script);
      // The map file is resolved under the project directory using the map name from the loaded
      // definition.
      objectMap = ObjectMap.load(new File(project, scriptDef.getMapName()));
      // Always opens as an existing script (newScript false).
      session.start(scriptDef, project, false, insertBeforeLine, objectMap);
    } catch (RationalTestException e) {
      // RationalTestException passes through, while any other Throwable is wrapped with its class
      // name and stack trace text.
      throw(e);
    } catch (Throwable t) {
      throw(new RationalTestException("Exception in PseudoRecorder.start: "+t.getClass().getName(), RationalTestException.stackTraceString(t)));
    }
  }

  public void stop() {
    try {
      // The session is closed first, then the definition and map are written to their own files.
      session.stop();
      ScriptDefinition.store(scriptDef, scriptDef.getScriptDefinitionFile());
      ObjectMap.store(objectMap, objectMap.getFile());
      // The datapool is saved only if getDatapool loaded or created one during the session.
      if (datapool != null) {
        DatapoolFactory.get().save(datapool);
      }
    } catch (RationalTestException e) {
      throw(e);
    } catch (Throwable t) {
      throw(new RationalTestException("Exception in PseudoRecorder.start: "+t.getClass().getName(), RationalTestException.stackTraceString(t)));
    }
  }

  public void cancel() {
    session.abort();
  }

  public void start(String script, String datastore, boolean newScript, int insertBeforeLine, String sharedMapName, String sharedDatapoolName, String helperSuperclass, boolean isNotModel, String datapoolName) throws RationalTestException {
    // Starting through the toolbar signature is refused; use the no-argument start().
    throw(new RationalTestException("Internal Error: PseudoRecorder.start not supported"));
  }
  public void abort() {
    throw(new RationalTestException("Internal Error: PseudoRecorder.abort not supported"));
  }
  public boolean isStopped() {
    // Reports stopped and paused regardless of session state.
    return(true);
  }
  public boolean isPaused() {
    return(true);
  }
  public void addRecordListener(IRecordListener listener) {
    throw(new RationalTestException("Internal Error: PseudoRecorder.addRecordListener not supported"));
  }
  public void removeRecordListener(IRecordListener listener) {
    throw(new RationalTestException("Internal Error: PseudoRecorder.removeRecordListener not supported"));
  }
  public void pause() {
    throw(new RationalTestException("Internal Error: PseudoRecorder.pause not supported"));
  }

  public void insertAction(MethodSpecification action) {
    session.addMethodSpecification(action);
  }

  public void insertAction(MethodSpecification action, TestObjectManager testObjectManager) {
    session.addMethodSpecification(action);
    // Merges the manager's spied objects into the object map, which is loaded only by start().
    addObjectsToMap(testObjectManager.getSpyMap());
  }

  public void addObjectsToMap(SpyMap mapOfObjects) {
    objectMap.merge(mapOfObjects);
  }

  public IScriptDefinition getScriptDefinition() {
    return(scriptDef);
  }

  public IMappedTestObject getMappedTestObject(String mapId) {
    return(objectMap.find(mapId));
  }

  public IDatapool getDatapool(boolean createPrivateIfNecessary) {
    // Cached after the first success, so later calls return the same datapool whatever flag is
    // passed.
    if (datapool == null) {
      String dpName = null;
      // A non-empty explicit name wins; otherwise the definition's name is used, e.g. "" here and
      // "dp1" there loads project/dp1.
      if (datapoolName != null && !datapoolName.equals(""))
        dpName = datapoolName;
      else
        dpName = scriptDef.getDatapoolName();
      if (dpName != null && !dpName.equals("")) {
        datapool = (IDatapool)DatapoolFactory.get().load(new File(project, dpName), true);
        if (datapool == null)
          throw new DatapoolException(Message.fmt("record.datapool.not_found", dpName));
      }
      else
        if (createPrivateIfNecessary) {
          datapool = DatapoolFactory.get().constructDatapool();
          // A new private datapool gets one equivalence class, and its name derived from the
          // script base name is written into the definition.
          datapool.appendEquivalenceClass(datapool.constructEquivalenceClass());
          String privateName = FileManager.getDataStoreRelativeName(FileManager.getBaseName(script), FileManager.PRIVATE_DATAPOOL);
          scriptDef.setDatapoolName(privateName);
          DatapoolFactory.get().setLoadFileName(datapool, new File(project, privateName).getPath());
          // The definition is stored at once, while the datapool file itself is written only in
          // stop().
          ScriptDefinition.store(scriptDef, scriptDef.getScriptDefinitionFile());
        }
    }
    return(datapool);
  }

  public String getMonitorImage(MethodSpecification methodSpecification) {
    return(session.getMonitorImage(methodSpecification));
  }

  public IRecordToolbar getRecordToolbar() {
    // This object serves as its own toolbar.
    return(this);
  }

}
