/*
 * Keeps a recorded script's EMF visual-script model file in step with a recording session, and
 * rewrites the script's source text. The constructor loads the model. When the resource is empty,
 * it builds and saves a new RFTScript whose header fields come from placeholder resolution.
 * Recorded elements are queued by line number through insertBeforeLine or insertAfterLine.
 * complete() then reloads the model, asks SimplifiedScriptUtility where to insert, and adds the
 * elements queued under the smallest key, opening a top-level window group when the parent window
 * changes. initializeFromModel locates and deletes the first pause comment and remembers its
 * position. The remaining methods expand a template, rename method calls or replace datapool
 * references as plain text in the file.
 */
package com.bravoria.test.ft.recorder;

import com.ibm.rational.test.ft.visualscript.Comment;
import com.ibm.rational.test.ft.visualscript.ProxyMethod;
import com.ibm.rational.test.ft.visualscript.RFTScript;
import com.ibm.rational.test.ft.visualscript.ScriptMethod;
import com.ibm.rational.test.ft.visualscript.TestElement;
import com.ibm.rational.test.ft.visualscript.VisualscriptFactory;
import com.ibm.rational.test.ft.visualscript.common.CommonFactory;
import com.ibm.rational.test.ft.visualscript.common.DP;
import com.ibm.rational.test.ft.visualscript.common.Group;
import com.ibm.rational.test.ft.visualscript.common.TestElementGroup;
import com.ibm.rational.test.ft.visualscript.common.TopLevelWindowGroup;
import com.ibm.rational.test.ft.visualscript.links.TopLevelWindow;
import com.ibm.rational.test.ft.visualscript.util.SimplifiedScriptUtility;
import com.bravoria.test.ft.keyword.KeywordRecordStore;
import com.bravoria.test.ft.script.IScript;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.hyades.test.core.util.EMFUtil;

/** 
 * VisualScriptModelIo performs only the minimal functions
 * required to work with the model based visual script.
 * This class is to keep the latest start position in the script model
 * 
 */
public class VisualScriptModelIo {

  private final static FtDebug debug = new FtDebug ("record");
  // Outside the IDE no plug-in registers the model package and the XMI factory of its files.
  static { com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.init(); }

  /**
   * Model file taken from the recorded script. Every load, save and text rewrite in this class
   * uses it.
   */
  private File scriptFile = null; 
  /**
   * Maps an Integer line number to a Vector of TestElements in the order they were queued.
   * insertBeforeLine fills it, complete() reads it, and nothing here clears it.
   */
  private Hashtable codeTable = null; 
  /**
   * Stays -1 until the constructor creates a new model (0) or getTestElementLocation finds a pause
   * comment.
   */
  private int scriptPauseInsertAfter = -1;
  /**
   * Once set, it stops the pause search. Only initializeFromModel resets it.
   */
  boolean foundPause = false;
  
  /**
   * A failed load of an existing file raises IOException. For the "java" language, spr must be a
   * ScriptResolveJavaPlaceholder, because the cast below would otherwise throw ClassCastException.
   */
  public VisualScriptModelIo (IScript recScript, IScriptResolvePlaceholder spr) throws IOException {
      String language = recScript.getLanguage(); 
      scriptFile = recScript.getModelFile();
     

      codeTable = new Hashtable(20);

      // see if the rft model file has already been created
      ResourceSetImpl resourceSet = new ResourceSetImpl();
      URI fileURI = URI.createFileURI(scriptFile.getAbsolutePath());
      Resource modelResource = resourceSet.createResource(fileURI);
        
      // load the file 
      try {
          // A failed load of a missing file leaves a resource with no contents, which is then
          // treated as a new script below. An existing file that fails to load is not replaced.
          modelResource.load(Collections.EMPTY_MAP);
      } catch (Exception e) {
          debug.debug( e.getMessage() );
          if (scriptFile.exists())
              throw new IOException(e.getMessage());
      }
        
      if (modelResource != null) {
          EList contents = modelResource.getContents();
          if (contents != null) {
              // This is a new script if there is no content in the resource
              if (contents.size() <= 0) {

                  // Only an IOException from the save is caught, and it is only logged. The
                  // insertion point is still set to 0 afterwards.
                  try {
                      // File was just created ==> initialize it
                      // gather up data for new RFTScript
                      String scriptPackage = "";
                      String userName = "";
                      String date = "";
                      String time = "";
                      String hostName = "";
                      String keywordSteps = "";
                      String sinceDate = "";
                      
                      // For any language other than "java", every header field stays an empty
                      // string.
                      if (language.equals ("java")) {
                          // resolve Script comment
                          scriptPackage = ((ScriptResolveJavaPlaceholder) spr).getScriptPkgOrNspace();
                          userName = spr.resolve ("system", "user.name", 0);
                          date = spr.resolve ("date", "", 0);
                          time = spr.resolve ("time", "", 0);
                          hostName = spr.resolve ("static", "com.bravoria.test.ft.sys.OperatingSystem.getVersion", 0);
                          // Unlike the plain date above, this passes an explicit pattern argument
                          // to the "date" placeholder.
                          sinceDate = spr.resolve ("date", "yyyy/MM/dd", 0);
                          // The keyword steps are filled only while keyword recording is active.
                          if (KeywordRecordStore.isKeywordRecording()) {
                              keywordSteps = spr.resolve ("script", "keywordSteps", 0);
                          }
                      }
                        
                      // create a new RFTScript model
                      RFTScript vsScript = VisualscriptFactory.eINSTANCE.createRFTScript();

                      // set the script already created
                      String absolutePath = FileManager.toHostFileName (scriptFile.getAbsolutePath());
                      // Takes the file name between the last separator and the last dot, so
                      // ".../Script1.xmi" gives "Script1". If there is no dot after the last
                      // separator, substring throws.
                      String modelFileName = absolutePath.substring (absolutePath.lastIndexOf(java.io.File.separator) + 1, absolutePath.lastIndexOf("."));
                      vsScript.setName(modelFileName);
                      vsScript.setPackage(scriptPackage);
                      vsScript.setUserName(userName);
                      vsScript.setDate(date);
                      vsScript.setTime(time);
                      vsScript.setHostName(hostName);
                      vsScript.setSinceDate(sinceDate);
                      vsScript.setKeywordSteps(keywordSteps);

                      // save the file
                      Resource resource = EMFUtil.getResourceSet().createResource(fileURI);
                      resource.getContents().add(vsScript);
                      resource.save(Collections.EMPTY_MAP);
                  }
                  catch (IOException ioe) {
                      // we really don't expect an I/O exception
                      debug.debug( ioe.getMessage() );
                  }
                  // A freshly created model has nothing to skip, so recording inserts from
                  // position 0.
                  scriptPauseInsertAfter = 0;
          
              }
          }

      }
  }

  //For keyword options we need to check if the pause element already exists and if yes, 
  // it needs to position the insertion point after the index of the pause element
  private int prevCount = 0;
  /**
   * The container of the pause comment once one is found inside a group.
   */
  private TestElementGroup group = null;
  
    
    /**
     * Walks the top-level elements in order until getTestElementLocation reports a pause comment.
     * A pause nested in a group is removed from that group by the index it returned. A top-level
     * pause is removed as the element itself. If foundPause is already true, the loop never runs.
     */
    public void removePauseElement(RFTScript rftScript ){
  
      EList testElements = rftScript.getTestElements(); 
  
      Iterator iter = testElements.iterator();
      // Starting from an empty group lets the size test below tell a nested pause (group was
      // replaced with the real container) from a top-level one (group is still empty).
      group = CommonFactory.eINSTANCE.createTestElementGroup();
      while(iter.hasNext() && !foundPause){
          TestElement te = (TestElement) iter.next();
          int  innerCount = getTestElementLocation( te );
          prevCount += innerCount;
  
          if(foundPause){
              if(group != null && group.getTestElements().size()>0){
                  group.getTestElements().remove(innerCount);
              }else{
                  rftScript.getTestElements().remove(te);
              }
              break;
          }
            
      }
  }
  
    
    /**
     * Returns how many positions the element takes up: 1 for a plain element, or 1 plus its
     * counted children for a group. If the pause comment is found inside a group, it returns the
     * comment's index in its own container instead. It also sets scriptPauseInsertAfter to the
     * count before the pause. Example: for [A, G{B, Pause}], A returns 1 and prevCount becomes 1.
     * In G, thisCount becomes 1 and then 2 after B, so the insert point is 1+2=3 and the method
     * returns index 1.
     */
    private int getTestElementLocation(TestElement currentElement){
  
      int thisCount = 0;
        
        
      if ( currentElement instanceof TestElementGroup){
          thisCount++;
          Iterator children = ((TestElementGroup)currentElement).getTestElements().iterator();
  
          while (children.hasNext()) {
              Object child = children.next();
              if (child instanceof TestElementGroup) {
                  // Moves the count so far into prevCount before recursing. thisCount then takes
                  // the nested group's own count.
                  prevCount += thisCount;
                  thisCount = getTestElementLocation( (TestElement) child);
              }else{
                if (child instanceof Comment){
                    Comment cmt = (Comment) child;
                    if(cmt.getElementType().equals("PauseComment")){
                        // Remembers the real container so removePauseElement deletes the comment
                        // from that group by index.
                        group = (TestElementGroup)((TestElement)child).eContainer();
                        scriptPauseInsertAfter = prevCount + thisCount;
                        thisCount = group.getTestElements().indexOf(child);
                        foundPause = true;
                        break;
                    }else{
                        thisCount++;
                    }    
                }else{
                    thisCount++;
                 }
              }
              // Stops the outer loop too when the pause was found by the nested call.
              if(foundPause){
                 break;
              }
               
          }
      }else{
          if(currentElement instanceof Comment){
              Comment cmt = (Comment)currentElement;
              if(cmt.getElementType().equals("PauseComment")){
                  // For a top-level pause, the insert point is simply the number of positions
                  // before it. For example, [A, B, Pause] gives 2, and 0 is returned.
                  scriptPauseInsertAfter = prevCount + thisCount;
                  foundPause = true;
              }else{
                  thisCount++;
              }
          }else{
              thisCount++;
          }
      }
  
      return thisCount;
  }
  
  /**
     * Initialize the VS emf model.
     * remove the pause comment
     */
  
    public void initializeFromModel() {
        // A load failure is only logged. An empty resource then leaves the model untouched and
        // scriptPauseInsertAfter unchanged.
        ResourceSetImpl resourceSet = new ResourceSetImpl();
        URI fileURI = URI.createFileURI(scriptFile.getAbsolutePath());
        Resource modelResource = resourceSet.createResource(fileURI);
        
        
        // load the file 
        try {
            modelResource.load(Collections.EMPTY_MAP);
        } catch (Exception e) {                
            debug.debug( e.getMessage() );
        }
        // Reset so removePauseElement searches again, and counts from the start, on every call.
        foundPause = false; 
        prevCount = 0;
        if (modelResource != null) {
            EList contents = modelResource.getContents();
            if (contents != null) {
                if (contents.size() > 0) {
                    // The first root object is taken to be the RFTScript.
                    RFTScript rftScript = (RFTScript)contents.get(0);
                    if(rftScript != null){
                        removePauseElement(rftScript);

                    }
                }
            }
        }
        // The file is rewritten only when a pause comment was found and removed.
        if(foundPause){
            try {

                // save the file
                modelResource.save(Collections.EMPTY_MAP);
            }
            catch (IOException ioe) {
                
                // we really don't expect an I/O exception
                debug.debug( ioe.getMessage() );
            }
        }
  }
  
    /**
     * Returns -1 unless the constructor created a new model or a pause comment was found.
     */
    public int getScriptPauseInsertAfter(){
  
      return this.scriptPauseInsertAfter;
  }
  
    /**
     * Expands placeholders in the template xlate and overwrites the model file with the result.
     */
    public void initializeFromTemplate (File xlate, IResolvePlaceholder resolvePlaceholder) throws IOException {
      initialize (xlate, scriptFile, resolvePlaceholder, false);
  }

    /**
     * Re-expands placeholders in the script file itself, reading it fully before rewriting it.
     */
    public void initializeFromScript (IResolvePlaceholder resolvePlaceholder) throws IOException {
        initialize (scriptFile, scriptFile, resolvePlaceholder, true);
  }
    
    
    /**
     * Only checks that the script file exists and is writable; nothing is read or written.
     */
    public void initializeFromScript () throws IOException {
        
        if (!scriptFile.exists())
            throw new FileNotFoundException ( new StringBuffer("Script file[").append(scriptFile.getName()).append("] not found").toString());

        if (!scriptFile.canWrite())
            throw new IOException (new StringBuffer("Script file[").append(scriptFile.getName()).append("] not writable").toString());
  }

    /**
     * Does nothing when no elements are queued. Otherwise it inserts only the Vector queued under
     * the smallest line number, saves the model, and returns true in both cases.
     */
    public boolean complete () 
        throws IOException {

      int sz = codeTable.size();

      if (sz > 0) {
          Integer[] sortedKeys = new Integer [sz];
          Enumeration enumeration = codeTable.keys();
          for (int i = 0; i < sz; i++) {
              sortedKeys[i] = (Integer) enumeration.nextElement();
          }

          // A single key needs no sorting.
          if (sz > 1)
              sort (sortedKeys);

          ResourceSetImpl resourceSet = new ResourceSetImpl();
          URI fileURI = URI.createFileURI(scriptFile.getAbsolutePath());
          Resource modelResource = resourceSet.createResource(fileURI);
            
          // load the file 
          try {
              modelResource.load(Collections.EMPTY_MAP);
          } catch (Exception e) {                
              // A load failure is only logged. The next step expects at least one root object in
              // the resource.
              debug.debug( e.getMessage() );
          }

          // for the first of the sorted keys we have to know if we need to 
          // create a new group, group or non group element
          int lineNumber = sortedKeys[0].intValue();
          RFTScript rftScript = (RFTScript) modelResource.getContents().get(0);
          Object currentContainer = rftScript;


          // Find the group and index at which recorded elements are inserted.
          // If no group is found, the script itself is used as the container.
          String currentParentId = null;
          TestElementGroup currentGroup = null;
          boolean currentGroupContainer = false;
          String datapoolString = null;
          // Used as the script-level index if the lookup below fails before replacing it.
          int groupLocation = lineNumber;
          try{
             
             // pick the id of the element we are about to insert
          Object[] elementArray;
             // The lookup returns the target group, the index within it and a parent window id.
             // Any exception from it or the casts is ignored, and values not yet assigned keep
             // their defaults.
             elementArray = SimplifiedScriptUtility.getGroupAndIndexForInsertion(rftScript, lineNumber);
          currentGroup = (TestElementGroup) elementArray[0];
          groupLocation = ((Integer)elementArray[1]).intValue();
          currentParentId = (String)elementArray[2];
          
          // If the element at that index is a group, insertion starts at its beginning.
          // currentGroupContainer is set so the first new element does not open another window
          // group. Otherwise insertion goes right after that element in the same group, for
          // example index 2 becomes 3.
          if(currentGroup != null){
              
              Object obj = currentGroup.getTestElements().get(groupLocation);
              // The datapool name from the element at the insertion point is later attached to any
              // new window group.
              datapoolString = SimplifiedScriptUtility.getDatapoolName((TestElement)obj);
                if(obj instanceof TestElementGroup){
                    currentContainer = obj;
                    currentGroup = (TestElementGroup) currentContainer;
                    currentGroupContainer = true;
                    groupLocation = 0;
              }else{
                currentContainer = currentGroup;
                groupLocation++;
                 }
              }
              
          }
          catch (Exception ignore){
          }

          Vector lines = (Vector) codeTable.get (sortedKeys [0]);
          TopLevelWindow topLevelWindow = null;
          if (lines != null) {
              int vectorSize = lines.size();
              // depending on the object inserted we must create a new group, a new group 
              // or insert a non ProxyMethod line into the group
              for (int i = 0; i < vectorSize; i++) {
                  String topWinNum = null;
                  String comment = null;
                  TestElement rftElement = (TestElement) lines.elementAt(i);
    
                  // a proxy method will mark the top of the group
                  if (rftElement instanceof ProxyMethod){
                      // These temp attributes must be read before setToplevelWindow, which removes
                      // PARENT_WINDOW and may remove MTO_COMMENT.
                      topWinNum = (String)rftElement.getTempAttribute("PARENT_WINDOW");
                      comment = (String)rftElement.getTempAttribute("MTO_COMMENT");
                      if(topWinNum != null){
                          topLevelWindow = setToplevelWindow(rftScript, (ProxyMethod)rftElement, topWinNum);
                      }

                  }
                  else if (rftElement instanceof ScriptMethod){
                      // A startApp call moves the insertion point out to the parent of the current
                      // container, right after it. The parent id is cleared so the next windowed
                      // proxy opens a new group.
                      if(((ScriptMethod)rftElement).getName().equals("startApp")){
                          TestElementGroup cGroup = (TestElementGroup)((TestElementGroup)currentContainer).eContainer();
                          if(cGroup != null){
                              groupLocation = cGroup.getTestElements().indexOf(currentContainer);
                              groupLocation ++;
                              currentContainer = cGroup;
                              currentGroup = cGroup;
                          }
                            
                          currentParentId = null;
                      }
                  }
                    
                  // check if we need to create a new group
                  if( (topWinNum != null && !topWinNum.equals(currentParentId)) && !currentGroupContainer){
                      TopLevelWindowGroup group = CommonFactory.eINSTANCE.createTopLevelWindowGroup();
                      if(topLevelWindow != null){
                          group.setTopLevelWindow(topLevelWindow);
                      }
                        
                      // The new group goes right after the current container in its parent. If the
                      // container has no parent, it goes into the script at groupLocation, which
                      // advances.
                      TestElementGroup cGroup = (TestElementGroup)((TestElementGroup)currentContainer).eContainer();
                      if(cGroup != null){
                          int cGroupLocation = cGroup.getTestElements().indexOf(currentContainer);
                          cGroup.getTestElements().add(cGroupLocation + 1 , group);
                      }else{
                          rftScript.getTestElements().add(groupLocation++, group);
                      }

                      
              
                      // add the newly created group as the current 
                      currentContainer = group;

                      
                      // add the datapool if a pool was already used in the test
                      if(datapoolString != null){
                          // check if the group contains a datapool already
                          if(!SimplifiedScriptUtility.dpAlreadyAssociated(currentContainer)){
                              DP dpConstruct = CommonFactory.eINSTANCE.createDP();
                              dpConstruct.setDatapoolName(datapoolString);
                              dpConstruct.setDpIteratorCount(1);
                              
                              group.getDp().add(dpConstruct);
                         }
                      }
                                
                      // Elements that follow are added from the start of the new group.
                      groupLocation = 0;
                      if(comment != null){
                          // Keeps the text after the colon and one further character. "Win: X" has
                          // the colon at 3 and length 6 > 5, so it gives "X". Shorter text is kept
                          // whole.
                          int index = comment.indexOf(':');
                          if(index >= 0){
                              if(comment.length() >index + 2){
                                  comment = comment.substring(index + 2);
                              }
                          }
                      }else{
                          // use the recorded window or control name ... if this is not 
                          // done there will be a default numbering scheme 
                          comment = topLevelWindow.getName();
                          if(comment == null){
                              if (rftElement instanceof ProxyMethod){
                                  comment = ((ProxyMethod)rftElement).getControlName();
                              }else{
                                  comment = rftElement.getName();
                              }
                          }
                            
                       }
                        
                      topLevelWindow.setName(comment);
                      // Later elements with the same window id join this group instead of opening
                      // another.
                      currentParentId = topWinNum;
                  }else{
                      // A first element that opens no group goes into the group found by the
                      // lookup. If there is none, its window id becomes the current one.
                      if(i == 0){
                          if(currentGroup != null){
                              currentContainer = currentGroup;
                          }else{
                              currentParentId = topWinNum;
                          }
                      }
                  }
                  // The flag applies only to the first element placed.
                  if(currentGroupContainer){
                      currentParentId = topWinNum;
                      currentGroupContainer = false;
                  }
                  // at this point we are either inside a group of were we started in the script
                  if(currentContainer instanceof Group){
                      ((Group)currentContainer).getTestElements().add(groupLocation++, rftElement);
                  }else{
                      rftScript.getTestElements().add(groupLocation ++, rftElement);
                  }
              }
          }
          // Saves through the script's own resource. A failure is only logged.
          try {
              // save the file
              rftScript.eResource().save(Collections.EMPTY_MAP);
              }
          catch (IOException ioe) {
              // we really don't expect an I/O exception
              debug.debug( ioe.getMessage() );
          }
      }
      return true;
  }

    
    /**
     * Gets the window from addTopLevelWindow for the given id and links the proxy to it. The
     * window is named from MTO_COMMENT after the first colon, for example "Win:Login" gives
     * "Login". This happens only when the colon is not first and text follows it, and only then is
     * MTO_COMMENT removed. PARENT_WINDOW is removed in every case.
     */
    private TopLevelWindow setToplevelWindow(RFTScript rftScript, ProxyMethod rftElement, String topWinNum) {
        TopLevelWindow topLevelWindow;
        topLevelWindow = SimplifiedScriptUtility.addTopLevelWindow(rftScript, topWinNum);
        rftElement.setTopLevelWindow(topLevelWindow);
        String comment = (String)rftElement.getTempAttribute("MTO_COMMENT");
        if(comment != null ){
            if(comment.indexOf(":") > 0 && comment.length() > comment.indexOf(":") + 1){
                comment = comment.substring(comment.indexOf(":") + 1);
                topLevelWindow.setName(comment);
                rftElement.removeTempAttribute("MTO_COMMENT");
            }
        }
        rftElement.removeTempAttribute("PARENT_WINDOW");
        return topLevelWindow;
    }

    /**
     * Insert methods
     *
     */
    public void insertBeforeLine (TestElement rfts, int lineNumber) {
      Integer lineNumberKey = new Integer (lineNumber); 

      Vector lines = (Vector) codeTable.get (lineNumberKey);
      if (lines == null) {
          lines = new Vector();
          codeTable.put (lineNumberKey, lines);
      } 
      lines.addElement (rfts);
  }

    public void insertAfterLine (TestElement rfts, int lineNumber) {
      insertBeforeLine (rfts, lineNumber + 1);
  }

    /**
     * Reads the whole of xlate with a single read call into an array of its length. It decodes the
     * bytes with nonEmittingMode, expands placeholders, then encodes the text and writes it to
     * target.
     */
    private void initialize (File xlate, File target, IResolvePlaceholder resolvePlaceholder, boolean nonEmittingMode) 
        throws IOException {

      if (!xlate.exists()) {
          throw new FileNotFoundException (new StringBuffer("Script format file[").append(xlate.getName()).append("] not found").toString());
      }

      // The input stream is closed before target is opened for writing. That matters when both are
      // the same file, because opening the output truncates it.
      FileInputStream fis = new FileInputStream (xlate);
      byte data[] = new byte[(int) xlate.length()];
      try {
          fis.read (data, 0, data.length);
      } finally {
          fis.close();
      }

      Placeholders phs = new Placeholders (resolvePlaceholder, true);
      ScriptEncodingManager sem = ScriptEncodingManager.getEncodingManager();
      String stringData = phs.process (sem.readEncodedBytes (data, nonEmittingMode));

      // Write the resolved script
      FileOutputStream fos = new FileOutputStream (target);
      try {
          fos.write (sem.getEncodedBytes(stringData));
          fos.flush ();
      } finally {
          fos.close();
      }
  }

    /**
     * Repeats ascending bubble-sort passes until a pass makes no swap. For example, [7,3,5]
     * becomes [3,5,7] after one pass, and a second pass confirms it.
     */
    private void sort(Integer array[]) {
      boolean switched = true;
      Integer tmp;
      while (switched) {
          switched = false;
          for (int i = 1; i < array.length; i++) {
              if (array[i-1].intValue() > array[i].intValue()) {
                  tmp = array[i];
                  array[i] = array[i-1];
                  array[i-1] = tmp;
                  switched = true;
              }
          }
      }
  }

    /**
     * Writes the line's encoded bytes without the encoding prefix. A null line writes nothing.
     */
    private void insertIntoStream (FileOutputStream fos, String line) throws IOException {

      if (line != null)
          fos.write (ScriptEncodingManager.getEncodingManager().getEncodedBytesWithoutEncodedPrefix(line));
  }

    /**
     * Every element of the Vector must be a String, and a null Vector writes nothing.
     */
    private void insertIntoStream (FileOutputStream fos, Vector lines) throws IOException {

      if (lines == null)
          return;

      int sz = lines.size();
      for (int i = 0; i < sz; i++) {
          insertIntoStream (fos, (String)lines.elementAt(i));
      }
  }

    /**
     * Replaces old method names (keys) with new ones (values) at call sites and rewrites the file.
     * A null or empty map leaves the file untouched. Hashtable enumeration order is unspecified,
     * so when a new name equals another old name, the outcome depends on that order.
     */
    public void renewTestObjectNames (Hashtable renames)
        throws IOException
          
  {
      if (renames == null || renames.size() == 0) {
          return;
      }

      if (scriptFile.exists()) {
          ScriptEncodingManager sem = ScriptEncodingManager.getEncodingManager();
          FileInputStream fis = new FileInputStream(scriptFile);
          byte data[] = new byte[(int) scriptFile.length()];
          try {
              fis.read (data, 0, data.length);
          } finally {
              fis.close();
          }

          StringBuffer stringData = new StringBuffer(sem.readEncodedBytes(data, true));

          String key, value;
          Enumeration enumeration = renames.keys();
          while (enumeration.hasMoreElements()) {
              key = (String) enumeration.nextElement(); 
              value = (String) renames.get (key);
              replaceMethodName(stringData, key, value);
          }
          
          FileOutputStream fos = new FileOutputStream (scriptFile);
          try {
              fos.write (sem.getEncodedBytes(stringData.toString()));
              fos.flush ();
          } finally {
              fos.close();
          }
      } else
          throw new FileNotFoundException (Message.fmt("recorder.script_io.script_not_found", scriptFile.getPath()));
  }

    /**
     * Searching starts at pos + 1, so a name at index 0 is never matched. That keeps checkBefore's
     * charAt(pos - 1) in range. After a replacement the scan skips the new text. For example, in
     * "x foo(" with foo→bar, pos 2 is replaced and the next search starts at 6.
     */
    private void replaceMethodName(StringBuffer stringData, String oldName, String newName) {
      int oldsize = oldName.length();
      int newsize = newName.length();
      int pos = 0;

      while (pos >= 0) {
          pos = indexOf (stringData, oldName, pos + 1);
          if (pos > 0) { 
              if (checkIfMethodCall(stringData, pos, oldsize)) {
                  stringData.replace (pos, pos + oldsize, newName);
                  pos += newsize;
              } else
                  pos += oldsize;
          }
      }
  }

    /**
     * Counts as a call when the character before the name cannot be part of a Java identifier, and
     * only whitespace lies between the name and '('. " getName (" qualifies; "xgetName(" and
     * "getName2(" do not.
     */
    public static boolean checkIfMethodCall(StringBuffer stringData, int pos, int oldsize) {
      // Method name usage is heuristically detected by checking 
      // character before/after the old name.
      // If the old name is preceded by a whitespace/splitter/etc. and if 
      // the name is followed by '(', we assume that it is a method call 
      // and would be replaced (But may be some failure would happen).

      if (checkBefore (stringData, pos) && checkAfter(stringData, pos + oldsize)) {
          return true;
      } else
          return false;
  }

    private static boolean checkBefore(StringBuffer stringData, int pos) { 

      char befChar = stringData.charAt(pos - 1);
      if (!Character.isJavaIdentifierPart(befChar)) { 
          return true;
      } else
          return false;
  }

    /**
     * Skips whitespace from pos and succeeds only on reaching '(', so any other character first
     * means false.
     */
    private static boolean checkAfter(StringBuffer stringData, int pos) { 
      int seek = pos;
      char afterChar = stringData.charAt(seek++);
      while (afterChar != '(') {
          if (!Character.isWhitespace(afterChar)) {
              return false;
          } else
              afterChar = stringData.charAt(seek++);
      }

      return true;
  }

    /**
     * A plain character-by-character search whose candidate start positions run from "from" up to,
     * but not including, s.length() - strlen.
     */
    private int indexOf (StringBuffer s, String str, int from) {
      char[] arr = str.toCharArray();
      char c = arr[0];
      int strlen = str.length();
      int i, j;
      boolean match = false;
      int max = s.length() - strlen;

      for (i = from; i < max; i++) {
          if (s.charAt(i) == c) {
              match = true;
              for (j = 1; j < strlen; j++) {
                  if (s.charAt(i + j) != arr[j]) {
                      match=false;
                      break;
                  }
              }
              if (match) {
                  return i;
              }
          }
      } 
      return -1;
  }

    /**
     * Replaces every occurrence of each key with its value, from index 1 on, with no method-call
     * check. A null or empty map leaves the file untouched.
     */
    public void updateDpRef (Hashtable renames)
        throws IOException
    {
      if (renames == null || renames.size() == 0) {
          return;
      }

      if (scriptFile.exists()) {
          ScriptEncodingManager sem = ScriptEncodingManager.getEncodingManager();
          FileInputStream fis = new FileInputStream(scriptFile);
          byte data[] = new byte[(int) scriptFile.length()];
          try {
              fis.read (data, 0, data.length);
          } finally {
              fis.close();
          }
        
          StringBuffer stringData = new StringBuffer(sem.readEncodedBytes(data, true));

          String key, value;
          Enumeration enumeration = renames.keys();
          while (enumeration.hasMoreElements()) {
              key = (String) enumeration.nextElement(); 
              value = (String) renames.get (key);
              int pos = 0;
              int oldsize = key.length();
              int newsize = value.length();
              while (pos >= 0) {
                  pos = indexOf (stringData, key, pos + 1);
                  if (pos > 0) { 
                      stringData.replace (pos, pos + oldsize, value);
                      pos += newsize;
                  }
              }
          }
          FileOutputStream fos = new FileOutputStream (scriptFile);
          try {
              fos.write (sem.getEncodedBytes(stringData.toString()));
              fos.flush ();
          } finally {
              fos.close();
          }
      } else
          throw new FileNotFoundException (Message.fmt("recorder.script_io.script_not_found", scriptFile.getPath()));
  }

}
