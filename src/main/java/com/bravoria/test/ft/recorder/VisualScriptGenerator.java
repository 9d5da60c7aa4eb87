/*
 * Converts recorded MethodSpecification trees into Visual Script model elements and inserts them
 * into a test script's model at a fixed insertion line. start sets up the language manager, model
 * I/O, object map and insertion point; addMethodSpecification caches specifications;
 * writeSessionCache or stop runs emitMethodSpecs, which flattens GROUP specifications and passes
 * each one to vsImage. vsImage picks a vsFormat* builder by specification type, and the builders
 * call back into vsImage for nested receivers, anchors and casts, and into vsFormatArgs for
 * arguments. getMonitorImage runs the same conversion with forMonitor set and returns simplified
 * text instead of changing the model. The remembered comment ids and the comment templates persist
 * across calls, so window-context comments are emitted only when the object hierarchy changes.
 */
package com.bravoria.test.ft.recorder;

import com.ibm.rational.test.ft.visualscript.Action;
import com.ibm.rational.test.ft.visualscript.Anchor;
import com.ibm.rational.test.ft.visualscript.Argument;
import com.ibm.rational.test.ft.visualscript.ArrayConstructor;
import com.ibm.rational.test.ft.visualscript.Assignment;
import com.ibm.rational.test.ft.visualscript.Cast;
import com.ibm.rational.test.ft.visualscript.Comment;
import com.ibm.rational.test.ft.visualscript.DataPool;
import com.ibm.rational.test.ft.visualscript.Expression;
import com.ibm.rational.test.ft.visualscript.ObjectMethod;
import com.ibm.rational.test.ft.visualscript.PredefinedObject;
import com.ibm.rational.test.ft.visualscript.ProxyMethod;
import com.ibm.rational.test.ft.visualscript.ReferencedObject;
import com.ibm.rational.test.ft.visualscript.ScriptConstant;
import com.ibm.rational.test.ft.visualscript.ScriptMethod;
import com.ibm.rational.test.ft.visualscript.TestElement;
import com.ibm.rational.test.ft.visualscript.VPMethod;
import com.ibm.rational.test.ft.visualscript.VPPerformTest;
import com.ibm.rational.test.ft.visualscript.Value;
import com.ibm.rational.test.ft.visualscript.ValueConstructor;
import com.ibm.rational.test.ft.visualscript.VerificationPointTypes;
import com.ibm.rational.test.ft.visualscript.VisualscriptFactory;
import com.ibm.rational.test.ft.visualscript.util.SimplifiedScriptUtility;
import com.bravoria.test.ft.object.interfaces.ScreenTestObject;
import com.bravoria.test.ft.object.library.ObjectLibrary;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.object.map.ObjectMapPropertySetManager;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.IScript;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.services.IMonitor;
import com.bravoria.test.ft.services.Monitor;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.DPoint;

import java.awt.Color;
import java.awt.Point;
import java.io.IOException;
import java.util.Vector;

/**
 * Builds the Visual Script model for a test script from recorded
 * method specifications.
 */
public class VisualScriptGenerator implements ISession {
	/**
	 * Debug channel for the generator; the verbose traces are wrapped in FtDebug.DEBUG checks so
	 * they cost nothing when debugging is compiled out.
	 */
	protected static FtDebug debug = new FtDebug("scriptgen");
	/**
	 * Line break appended to comment lines, monitor image lines and fallback comment templates.
	 */
	private static final String EOL = "\r\n";
    /**
     * Padding pool for nested argument text; vsFormatArgs takes substring(0, trueDepth) with
     * trueDepth capped at 40, so this string must stay at least 40 characters long.
     */
    private static final String spaces = "                                                                                                                         ";
	
    /**
     * Script being recorded into, set by start; getTestObjectName casts it to IScriptDefinition,
     * so the object passed in must also implement that interface.
     */
    private IScript script = null;
    private String project = null;
    private boolean newScript = false;
	/**
	 * When null, getMappedObject returns every object unchanged and no map properties are
	 * registered.
	 */
	private ObjectMap objectMap = null;		// Effective object map (if any)
	/**
	 * Loaded lazily in getMtoComment, the first time commentIds is allocated, and used to test for
	 * context test objects.
	 */
	private ObjectLibrary library = null;
	private String endStatement = null;
	/**
	 * Language text that ends a line inside an argument list; it is prefixed to argument text once
	 * the nesting depth goes past 40 and there is more than one argument.
	 */
	private String endLineArgStatement = null;
	private String arrayString = null;
	/**
	 * Language line-comment prefix; vsformatComment puts it before every comment line, and it also
	 * begins the fallback comment templates and unknown-argument notes.
	 */
	private String commentString = null;
	/**
	 * Created in start and read by nearly every formatter for method casing, escapes, casts and
	 * templates, so no conversion can run before start.
	 */
	private ScriptLanguageManager langManager = null;
	private VisualScriptModelIo modelIo = null;		// I/O to save vs model

	/**
	 * Pending specifications; null until start, and addMethodSpecification throws while it is
	 * null. Emptied after each emit.
	 */
	private Vector methodSpecs = null;
	private int insertBeforeLine = -1; // line to write methods before this line in the script.
	/**
	 * Every converted element is handed to modelIo.insertBeforeLine with this value; start throws
	 * if it ends up negative.
	 */
	private int insertAfterLine = -1; // line to write methods after this line in the script.

	// Visual Script Generation Stuff
	private String[] commentIds = null;		// ids of parent nodes for comment printing
	/**
	 * Path length of the MTO hierarchy last used to reset commentIds; it bounds the slots cleared
	 * on the next reset.
	 */
	private int lastCommentDepth = 0;		// the depth of the id array
	/**
	 * Template bytes loaded once per generator; on a load failure a default window-context
	 * template is stored in their place.
	 */
	private byte[] commentTopLevel = null;	// comment to be emitted for top level of context
	/**
	 * Same lazy loading as the top-level template, with its own fallback text.
	 */
	private byte[] commentNested = null;	// comment to be emitted for nested MTOs
	/**
	 * Created together with commentResolver on the first comment request, and shared by the
	 * top-level and nested templates.
	 */
	private Placeholders commentPlaceholders = null; // generator for comment text
	private MtoResolvePlaceholder commentResolver = null; // placeholder resolver for comments


	/**
	 * Starts a new recording pass.
	 */
	public void start(IScript script, String project, boolean newScript, int insertBefore, ObjectMap objectMap)
			throws IOException, InvalidScriptFormatException {

		// Resets the session. It must be called before addMethodSpecification, and it replaces any
		// cached specifications with a new empty cache.
		if (FtDebug.DEBUG)
			debug.verbose("start: " + script);

		this.script = script;
		this.project = project;
		this.newScript = newScript;
		// Initial capacity 100, grows by 100.
		methodSpecs = new Vector(100, 100);
		// modelIo comes from this language manager, so the two always belong to the same script
		// and project.
		langManager = new ScriptLanguageManager(project, script, newScript, false);
		modelIo = langManager.getModelIo();
		
		this.objectMap = objectMap;
		endStatement = langManager.getEndStatement();
		commentString = langManager.getComment(true);
		arrayString = langManager.getArrayString();
		endLineArgStatement = langManager.getEndLineArgStatement();
		
		// When a map is supplied, its map properties are set as current through a property-set
		// manager before any object is resolved.
		if (objectMap != null) {
			ObjectMapPropertySetManager mngr = new ObjectMapPropertySetManager();
			mngr.setCurrentObjectMapProperties(objectMap.getMapProperties());
		}


		if (newScript)
			insertAfterLine = 0;	// Write everything after line 0
		else if (!newScript && insertBefore > 0)
			insertAfterLine = insertBefore;	// Write everything after the insertion point
		else
			insertAfterLine = modelIo.getScriptPauseInsertAfter();

		// A negative result means no insertion line could be found, so no element could be placed
		// and the session is refused.
		if (insertAfterLine < 0)
			throw new InvalidScriptFormatException("No script insertion point defined.");
	}

	/**
	 * Ends this pass: writes the cached method specifications and
	 * completes the model.
	 */
	public int stop() throws Exception {
		if (FtDebug.DEBUG)
			debug.verbose("stop: " + script);
		// Cached specifications must be inserted before complete finalises the model;
		// specifications added after this point are not written. Always returns 0.
		emitMethodSpecs();
		modelIo.complete();
		return 0;
	}

	/**
	 * Abort the recording mission.
	 */
	public void abort() {
		// Only traces; the cached specifications stay in methodSpecs until start replaces the
		// cache.
		if (FtDebug.DEBUG)
			debug.verbose("abort: " + script);
	}
	
	/**
	 *  An action has generated a method sequence, get it converted and inserted into the
	 *  model.
	 */
	 private void handleSequence(MethodSpecification methodSpec) {
	 			
		// type 1: method sequence
		if (methodSpec.getSpecificationType() == MethodSpecification.GROUP) {
			// The arguments of a GROUP specification are its child specifications; each is cast,
			// so a child of another type raises ClassCastException.
			Object [] specs = methodSpec.getArgs();
			
			// A group with no children inserts nothing.
			if (specs == null) return;
			
			for(int i = 0; i < specs.length; i++) {
				MethodSpecification childSpec = (MethodSpecification) specs[i];
				
				if (childSpec.getSpecificationType() == MethodSpecification.GROUP) {
					// Nested groups are flattened depth first, so their children are inserted
					// where the group sits in the sequence.
					handleSequence(childSpec);	// Recurse one more level if necessary.
				} else {
					// Each child is converted as a top-level statement: not nested, depth 0, not
					// for the monitor.
					TestElement element = vsImage(childSpec,false, 0, false);
					
					// vsImage returns null for skipped specifications, such as the data-driven
					// marker comment or a failure reason outside the monitor, and those are left
					// out.
					if (element != null)
						modelIo.insertBeforeLine(element, insertAfterLine); 
				}
			}
			return;
		}
	 }
	

	/**
	 * Write out method calls from methodSpecs.
	 */
	private void emitMethodSpecs() {
		if (FtDebug.DEBUG)
			debug.verbose("emitMethodSpecs: start: " + script);
		if (methodSpecs != null) {
			// The size is read once; specifications added during the loop would not be emitted in
			// this pass, but would be removed by the clear below.
			int count = methodSpecs.size();
            for (int index = 0; index < count; index++) {
                MethodSpecification methodSpec = (MethodSpecification) methodSpecs.elementAt(index);
				if ((index >= 0) && (methodSpec != null)) {
					// Group specifications go through handleSequence, so top-level and nested
					// groups are treated the same way.
					if (methodSpec.getSpecificationType() == MethodSpecification.GROUP) {
						// An action generated a method sequence.  Explode it
						// and write it.
						handleSequence(methodSpec);
					} else {
						TestElement element = vsImage(methodSpec, false, 0, false);
						
						if (element != null)
							modelIo.insertBeforeLine(element, insertAfterLine); 
					}
				} else
					debug.warning("VisualScriptGen::MethodSpec cache contains null spec at "+index);
			}
			// Clearing stops a later writeSessionCache or stop from inserting the same elements a
			// second time.
			methodSpecs.removeAllElements();	// don't rewrite these
		}
		if (FtDebug.DEBUG)
			debug.verbose("emitMethodSpecs: completed: " + script);
			

	}

	/**
	 * Convert a MethodSpecification into a visual script element.
	 */
	private TestElement vsImage(MethodSpecification methodSpec, boolean nested, int depth, boolean forMonitor) {
		// Returns null for a null specification, and every caller skips null elements; depth is
		// only reported in the warning here.
		if (methodSpec == null) {
			debug.warning("ViusalScriptGen::Nested MethodSpecification is null at nesting level " + depth);
			return null;
		}
		
		Object element = null;

		// Each specification type maps to one element builder; the builders call back into this
		// method for nested specifications, which are marked nested = true.
		switch (methodSpec.getSpecificationType()) {
			
			case MethodSpecification.COMMENT:
				{
					Object[] comments = methodSpec.getArgs();
					if (comments == null) break;
					// Only the first line is checked for the data-driven marker; when it matches,
					// the whole comment is dropped and null is returned.
					String tempComment = comments[0].toString();
					if(tempComment.trim().startsWith("Data Driven Code inserted on")) {
						break;
					}
					Comment cmt = VisualscriptFactory.eINSTANCE.createComment();
					// A comment that is exactly the pause placeholder keeps its text but gets the
					// PauseComment element type instead of Comment.
					if(tempComment.equals("%script:pauseInsertBefore%")) {
						cmt.setElementType("PauseComment");
					} else {
						cmt.setElementType("Comment");
					}
					// Each line is prefixed and terminated, then concatenated; with prefix P, the
					// arguments {"a", "b"} become "Pa\r\nPb\r\n".
					String cmts = "";
					for (int index = 0; index < comments.length; index++) {
						cmts += vsformatComment((String) comments[index], nested, depth, forMonitor);
					}
					cmt.setValue(cmts);
					element = cmt;
				}
				break;


			case MethodSpecification.PROXY_METHOD: // proxy call
				element = vsFormatProxyCall(methodSpec, nested, depth, forMonitor);
				break;

			case MethodSpecification.PROXY_OBJECT:
				element = vsFormatProxyObject(methodSpec, nested, depth, forMonitor);
				break;

			case MethodSpecification.OBJECT_METHOD: // object call
				element = vsFormatObjectCall(methodSpec, nested, depth, forMonitor);
				break;

			case MethodSpecification.VALUE_CONSTRUCTOR:
				// For a value constructor the object field holds the class name and the arguments
				// are the constructor arguments.
				element = vsFormatValueConstructor((String) methodSpec.getObject(),
							methodSpec.getArgs(), nested, depth, forMonitor);
				break;

			case MethodSpecification.ARRAY_CONSTRUCTOR:
				element = vsFormatArrayConstructor((String) methodSpec.getObject(),
						methodSpec.getArgs(), nested, depth, forMonitor);
				break;

			case MethodSpecification.PREDEFINED_OBJECT_METHOD: // predefined object
				// For a predefined object the object field holds a boxed id; only the script-log
				// id is understood by vsFormatPredefinedObject.
				int id = ((Integer) methodSpec.getObject()).intValue();
				element = vsFormatPredefinedObject(id, langManager.fixMethodNameCasing(methodSpec.getMethod()),
						methodSpec.getArgs(), nested, depth, forMonitor);
				break;

			case MethodSpecification.SCRIPT_METHOD: // script call
				element = vsFormatScriptCall(methodSpec, nested, depth, forMonitor);
				break;

			case MethodSpecification.SCRIPT_TEXT: // script constant
			    // A script constant's text comes from the method field and is stored as the
			    // constant's name, with no arguments.
			    ScriptConstant vsConst = VisualscriptFactory.eINSTANCE.createScriptConstant();
			    vsConst.setElementType("ScriptConstant");
			    vsConst.setName(methodSpec.getMethod());
			    element = vsConst;
			    break;
			    

			case MethodSpecification.ASSIGNMENT:
				// The object field names the target variable; the declared type and the array flag
				// come from the specification's assignment settings.
				element = vsFormatAssignment((String) methodSpec.getObject(),
							methodSpec.getArgs(), methodSpec.getAssignmentVarType(), nested, depth, forMonitor, methodSpec.isAssignmentVarTypeArray());
				break;

			case MethodSpecification.CAST:
				element = vsFormatCast(methodSpec, nested, depth, forMonitor);
				break;

			case MethodSpecification.VP_PERFORM_TEST: // performTest
				// The performTest overload is chosen by whether arguments exist; only the second
				// overload adds Argument children.
				if (methodSpec.getArgs() != null) {
					element = vsFormatPerformTest(methodSpec.getMethod(), methodSpec.getObject(), methodSpec.getAnchor(),
							methodSpec.getArgs(), nested, depth, forMonitor);
				} else {
					element = vsFormatPerformTest(methodSpec.getMethod(), methodSpec.getObject(), methodSpec.getAnchor(), 
							nested, depth, forMonitor);
				}
				break;

			case MethodSpecification.DATAPOOL_REFERENCE:
			case MethodSpecification.DATAPOOL_REFERENCE_LITERALS:
				// Both datapool reference kinds go through the same builder.
				element = vsFormatDatapoolRef(methodSpec.getMethod(),
						methodSpec.getObject(), methodSpec.getArgs(), nested, depth, forMonitor);
				break;
				
			case MethodSpecification.FAILURE_REASON: // failure comment, only shown in the monitor
			    // Failure reasons appear only in monitor images; during script generation the
			    // element stays null and nothing is inserted. The Value holds the first argument
			    // when it is a String, and "" otherwise.
			    if(forMonitor){
			    	String val = "";
			    	Value vsVal = VisualscriptFactory.eINSTANCE.createValue();
			    	vsVal.setElementType("Value");
			    	Object [] reason = methodSpec.getArgs();
			    	if((reason[0] != null) && (reason[0] instanceof String)){
			    		val += reason[0];
			    	}
			    	vsVal.setValue(val);
			    	element = vsVal;
			    }
			    break;
			case MethodSpecification.VP_METHOD:
				// The object field and the extra-info and data-description settings are passed
				// through; extraInfo decides the verification point type.
				element = vsFormatVpMethod(methodSpec.getMethod(),
						methodSpec.getObject(), methodSpec.getAnchor(), nested, depth, 
						methodSpec.getExtraInfo(), methodSpec.getDataDescription(), forMonitor);
				break;
							

			default:
				// An unknown type becomes a visible Value naming the numeric type, so it shows up
				// in the model instead of being dropped silently.
				Value vsVal = VisualscriptFactory.eINSTANCE.createValue();
				vsVal.setElementType("Value");
				vsVal.setValue("Invalid MethodSpecification Type: " + methodSpec.getSpecificationType());
				element = vsVal;
				break;
		}

		if (FtDebug.DEBUG)
			debug.verbose("TestElement is [" + element + "]");

		// element is typed Object, but every branch stores either a TestElement or null, so the
		// cast holds.
		return (TestElement)element;
	}

	//	Create a VS element for a Proxy call.
	private TestElement vsFormatProxyCall(MethodSpecification methodSpec, boolean nested, int depth, boolean forMonitor) {
	    // Spy objects are swapped for the loaded map's entry with the same id before the receiver
	    // kind is decided.
	    Object theObject = getMappedObject(methodSpec.getObject());

		TestElement element = null;
		
		boolean trace = false;

		// trace is set only at VERBOSE level; vsFormatArgs then logs the argument count.
		if (debug.getTraceLevel() == FtDebug.VERBOSE) {
			if (theObject == null) {
				debug.verbose("Method call[" + methodSpec.getMethod() + "]");
			}  else {
				if (theObject instanceof IMappedTestObject) {
					debug.verbose("Proxy call[" + ((IMappedTestObject) theObject).getSimpleDescription()
							+ "." + methodSpec.getMethod() + "]");
				} else
					debug.verbose("Proxy call[???." + methodSpec.getMethod() + "]");
			}
			trace = true;
		}

		String result = null;
		String comment = null;
		boolean isMappedTestObject = (theObject != null) && (theObject instanceof IMappedTestObject);
		
		// A call with no receiver is modelled exactly like a script method call.
		if (theObject == null) {
			// Static Method Call: in the model, the same element as a script method call
			return vsFormatScriptCall(methodSpec, nested, depth, forMonitor);
		} 
	  	
	    ProxyMethod pMethod = null;
		
	    if (isMappedTestObject) {
			// Proxy to mapped Test Object
		    pMethod = (ProxyMethod) vsFormatProxyObject((IMappedTestObject) theObject,
				methodSpec.getAnchor(), methodSpec.getCommandFlags(),forMonitor, methodSpec.getMethod());
		    if(comment != null){
		    	pMethod.setTempAttribute("MTO_COMMENT", comment);
		    }
		    Action action = VisualscriptFactory.eINSTANCE.createAction();
		    action.setName(langManager.fixMethodNameCasing(methodSpec.getMethod()));
	
			// Arguments are formatted as nested elements at the caller's depth.
			Argument[] argList = vsFormatArgs(methodSpec.getArgs(), trace, true, depth, forMonitor);
			
			if (argList != null) {
				for (int i = 0; i < argList.length; i++) {
					Argument vsarg = argList[i];
					action.getArgument().add(vsarg);
				}
			}
		    
			pMethod.getAction().add(action);
			if (FtDebug.DEBUG)
				debug.verbose("\twith args: " + result);
		} else if (theObject instanceof ScreenTestObject) {
			// Screen Proxy
			if(script.getLanguage().equals("java")){
				result += "RootTestObject.getScreenTestObject().performTest(";
			}else{
				result += "RootTestObject.GetScreenTestObject().PerformTest(";
			}
			    // Every language gets the element, with its own method name casing.
			    pMethod = VisualscriptFactory.eINSTANCE.createProxyMethod();
			    // Screen receiver: a TestObjectNotMapped ProxyMethod named RootTestObject plus the
			    // language-cased screen getter, whose single Action is performTest carrying the
			    // recorded arguments.
			    pMethod.setName("RootTestObject." + langManager.fixMethodNameCasing("getScreenTestObject"));
			    pMethod.setControlName(pMethod.getName());
			    pMethod.setElementType("TestObjectNotMapped");
			    Action action = VisualscriptFactory.eINSTANCE.createAction();
			    action.setName(langManager.fixMethodNameCasing("performTest"));
			    Argument[] argList = vsFormatArgs(methodSpec.getArgs(), trace, true, depth, forMonitor);
			    if (argList != null) {
				    for (int i = 0; i < argList.length; i++) {
						Argument vsarg = argList[i];
						action.getArgument().add(vsarg);
					}
			    }
			    pMethod.getAction().add(action);
			
				
			if (FtDebug.DEBUG)
				debug.verbose("\twith args: " + result);
		} else {
			// Assume unknown object of some sort
			result += "\r\n"+commentString+"Unknown Proxy Object Type: " + theObject.getClass().getName();
		    // Any other receiver becomes a TestObjectNotMapped placeholder naming its Java class,
		    // with no Action and no arguments.
		    pMethod = VisualscriptFactory.eINSTANCE.createProxyMethod();
		    pMethod.setName("Unknown Proxy Object Type: " + theObject.getClass().getName());
		    pMethod.setControlName("Unknown Proxy Object Type: " + theObject.getClass().getName());
		    pMethod.setElementType("TestObjectNotMapped");
		}

		return pMethod;
	}


	//	Create a VS element for the proxy object
	private TestElement vsFormatProxyObject(MethodSpecification methodSpec, boolean nested, int depth, boolean forMonitor) {
	    // The raw object is checked first; only an IMappedTestObject is resolved through the map.
	    Object theObject = methodSpec.getObject();
		TestElement result = null;

		// A null object makes this return null, so the caller inserts nothing.
		if (theObject != null) {
			// Should be an IMappedTestObject
			if (!(theObject instanceof IMappedTestObject)) {
				// Unknown or invalid
				ProxyMethod pMethod = VisualscriptFactory.eINSTANCE.createProxyMethod();
				// A non-MTO object becomes the same named placeholder that vsFormatProxyCall uses
				// for unknown receivers.
				pMethod.setName("Unknown Proxy Object Type: "+ theObject.getClass().getName());
				pMethod.setControlName("Unknown Proxy Object Type: "+ theObject.getClass().getName());
				pMethod.setElementType("TestObjectNotMapped");
				result = pMethod;
				return result;
			} else {
				// We can (and will) handle MTO's differently.
				IMappedTestObject mto = (IMappedTestObject) getMappedObject(theObject);
				// methodName is null here, so the browser keystroke case in getTopParent never
				// applies to bare proxy objects.
				result = vsFormatProxyObject(mto, methodSpec.getAnchor(),
						methodSpec.getCommandFlags(), forMonitor, null);
			}
		}

		return result;
	}

	//	Create a VS element for a mapped Test Object, including its top parent,
	//	its comment and any anchor or custom flags.
	private TestElement vsFormatProxyObject(IMappedTestObject mto, MethodSpecification anchor, long flags, boolean forMonitor, String methodName) {
		// Builds the element for a mapped object alone; callers add their Actions. Calling this
		// also updates the remembered comment ids through getMtoComment.
		ProxyMethod pMethod = VisualscriptFactory.eINSTANCE.createProxyMethod();
		String testObjectName = mto.getTestObjectClassName();
		String role = mto.getRole();
		pMethod.setType(testObjectName);
		// The script definition chooses the variable name; monitor images use the base name
		// instead.
		pMethod.setName(getTestObjectName(mto, forMonitor));
		pMethod.setControlName(mto.getSimpleName());
		pMethod.setRole(role);
		pMethod.setDomain(mto.getDomainName());
		pMethod.setElementType("TestObject");
		
		// The id of the outermost relevant ancestor is stored as the PARENT_WINDOW temporary
		// attribute, for later stages to use.
		IMappedTestObject topParent = getTopParent(mto, anchor, methodName);
		if(topParent != null){
			pMethod.setTempAttribute("PARENT_WINDOW", topParent.getId());
		}
		// getMtoComment returns null when no level of the hierarchy changed since the last call,
		// and then no MTO_COMMENT is attached.
		String comment = getMtoComment(mto);
		if (comment != null) {
			comment = comment.trim();
			// An empty comment: use the top parent's simple name instead.
			if(comment.equals("//")){
				// A comment that trims to just "//" is replaced with the top parent's simple name.
				comment = topParent.getSimpleName();
			}
			pMethod.setTempAttribute("MTO_COMMENT", comment);
		}

		// The anchor specification becomes a nested element at depth 0.
		TestElement anchorElement = (anchor != null) ? vsImage(anchor, true, 0, forMonitor) : null;
		
		// An Anchor is created when there is an anchor or any flag bit set; with flags but no
		// anchor, the anchor is a Value with the text ANY.
		if (anchorElement != null || flags != 0L) {
			Anchor objAnchor = VisualscriptFactory.eINSTANCE.createAnchor();
			objAnchor.setElementType("Anchor");
			if(anchorElement != null){
				objAnchor.setTestelement(anchorElement);
			}else{
				Value val = VisualscriptFactory.eINSTANCE.createValue();
				val.setElementType("Value");
				val.setValue("ANY");
				objAnchor.setTestelement(val);
			}
			pMethod.setObjectAnchor(objAnchor);
			// Flags are rendered as text joined by the language's OR operator, and are set only
			// when an Anchor is created.
			pMethod.setFlags(ScriptCommandFlags.getFlagsText(flags, langManager.getOrOperator()));
		}

		return pMethod;
	}
	
	/**
	 * Returns the outermost ancestor of mto, adjusted for the Html domain: a document directly
	 * under a browser root is returned instead of the browser, and a parentless browser receiving
	 * keystrokes yields its anchor's object.
	 */
	public IMappedTestObject getTopParent(IMappedTestObject mto, MethodSpecification anchor, String methodName){
		IMappedTestObject previous = mto;
		IMappedTestObject parent = mto.getParent();
		String domain = mto.getDomainName();
		
		// mto is its own top unless it is a parentless Html BrowserTestObject receiving inputChars
		// or inputKeys with an anchor that maps to an MTO; then that anchor object is returned.
		if (parent == null) {
			
			if((methodName != null) && (anchor != null) && (domain.equals("Html"))){
				
				if((previous.getTestObjectClassName().equalsIgnoreCase("BrowserTestObject"))){
					if((methodName.equalsIgnoreCase("inputChars") || (methodName.equalsIgnoreCase("inputKeys")))){
						Object theObject = getMappedObject(anchor.getObject());
						if((theObject != null) && (theObject instanceof IMappedTestObject)){
							return (IMappedTestObject)theObject;
						}
					}
				}
			}	
			return previous;
			
		}
		else{
			// Walks up until parent has no parent, keeping previous as the root's direct child.
			// For button → document → browser, the loop ends with previous = document and parent =
			// browser.
			while (true) {
				IMappedTestObject tempParent = parent.getParent();
				if((tempParent == null)){
					break;
				}
				previous = parent;
				parent = tempParent;
			}
		}
		// Only mto's own domain is checked; in Html, a browser root with a document just below it
		// returns the document.
		if((domain.equals("Html")) && (parent.getTestObjectClassName().equalsIgnoreCase("BrowserTestObject")) 
				&& (previous != null) && previous.getTestObjectClassName().equalsIgnoreCase("DocumentTestObject")){
			return previous;
		}
		return parent;
		
	}

	/**
	 * Where there is a loaded object map and the argument is a
	 * SpyMappedTestObject, return the object with the same id
	 * from the map, otherwise return the argument.
	 * @param theObject the object to resolve
	 * @return the mapped object if one can be found, else the argument
	 */
	private Object getMappedObject(Object theObject) {
		// Only SpyMappedTestObject instances are looked up, and only when a map is loaded; every
		// other object is returned as given.
		if ((theObject != null)
			&& (objectMap != null)
			&& (theObject instanceof SpyMappedTestObject)) {
			IMappedTestObject mto = (IMappedTestObject) theObject;
			String mapId = mto.getId();
			if (mapId != null) {
				// An id missing from the map leaves the spy object in place.
				IMappedTestObject temp = objectMap.find(mapId);
				if (temp != null)
					mto = temp;
			}
			return mto;
		} else
			return theObject;
    }

	//	Format objectMethod: new TestObject(parentobject).methodname(...)
	//	Format objectMethod: ((type)parentobject).methodname(...)
	private TestElement vsFormatObjectCall(MethodSpecification methodSpec, boolean nested, int depth, boolean forMonitor) {
	    // The receiver decides the form: none gives a bare ObjectMethod, another specification
	    // gives a referenced-object call, and anything else gives a placeholder.
	    Object theObject = methodSpec.getObject();
		ObjectMethod vsObjMethod = null;
		
		// A call with no receiver gives an ObjectMethod with just the cased name and its
		// arguments.
		if (theObject == null) {
			// Static Method Call
		    vsObjMethod = VisualscriptFactory.eINSTANCE.createObjectMethod();
		    vsObjMethod.setElementType("ObjectMethod");
		    vsObjMethod.setMethodName(langManager.fixMethodNameCasing(methodSpec.getMethod()));
		    
		    Argument[] argList = vsFormatArgs(methodSpec.getArgs(), false, nested, depth, forMonitor);
		    if (argList != null){
			    for (int i = 0; i < argList.length; i++) {
					Argument vsarg = argList[i];
					vsObjMethod.getArgument().add(vsarg);
				}
		    	return vsObjMethod;
		    }

		} else if (theObject instanceof MethodSpecification) {
			// The receiver is itself a specification, converted as a nested element and wrapped in
			// a ReferencedObject, so chained calls like a().b() nest one inside the other.
			MethodSpecification spec = (MethodSpecification) theObject;
			ReferencedObject refObject = VisualscriptFactory.eINSTANCE.createReferencedObject();
			refObject.setElementType("ReferencedObject");
			TestElement te = vsImage(spec, true, depth, forMonitor);
			refObject.setTestelement(te);
			
		    vsObjMethod = VisualscriptFactory.eINSTANCE.createObjectMethod();
		    vsObjMethod.setElementType("ObjectMethod");
		    vsObjMethod.setMethodName(langManager.fixMethodNameCasing(methodSpec.getMethod()));
		    vsObjMethod.setReferencedobject(refObject);
		    
		    Argument[] argList = vsFormatArgs(methodSpec.getArgs(), false, nested, depth, forMonitor);
		    if (argList != null) {
				for (int i = 0; i < argList.length; i++) {
					Argument vsarg = argList[i];
					vsObjMethod.getArgument().add(vsarg);
				}
		    	return vsObjMethod;
		    }
		} else {
			// An unsupported receiver gives an ObjectMethod whose name reports the receiver's
			// class, with no arguments.
			vsObjMethod = VisualscriptFactory.eINSTANCE.createObjectMethod();
			vsObjMethod.setElementType("ObjectMethod");
			vsObjMethod.setMethodName("Unknown Proxy Object Type: " + theObject.getClass().getName());
		}

		return vsObjMethod;
	}

	private TestElement vsFormatScriptCall(MethodSpecification methodSpec, boolean nested, int depth, boolean forMonitor) {
	    // With null arguments the ScriptMethod has a name and no Argument children.
	    ScriptMethod vsScriptMethod = VisualscriptFactory.eINSTANCE.createScriptMethod();
	    vsScriptMethod.setElementType("ScriptMethod");
	    vsScriptMethod.setName(langManager.fixMethodNameCasing(methodSpec.getMethod()));
	    Argument[] argList = vsFormatArgs(methodSpec.getArgs(), false, nested, depth, forMonitor);
	    if (argList != null) {
			for (int i = 0; i < argList.length; i++) {
				Argument vsarg = argList[i];
				vsScriptMethod.getArgument().add(vsarg);
			}
	    	return vsScriptMethod;
	    }
		return vsScriptMethod;
	}
	
	//	Format: new ClassName(args)
	private TestElement vsFormatValueConstructor(String className, Object[] args, boolean nested, int depth, boolean forMonitor) {
	    // One Argument is added per constructor argument, in order; null arguments give an empty
	    // constructor call.
	    ValueConstructor vsValueCons = VisualscriptFactory.eINSTANCE.createValueConstructor();
	    vsValueCons.setElementType("ValueConstructor");
	    vsValueCons.setClassName(className);
	    Argument[] argList = vsFormatArgs(args, false, nested, depth, forMonitor);
	    if (argList != null) {
			for (int i = 0; i < argList.length; i++) {
				Argument vsarg = argList[i];
				vsValueCons.getArgument().add(vsarg);
			}
	    	return vsValueCons;
	    }
		return vsValueCons;
	}

	//	Format: new ClassName[] { elements }
	private TestElement vsFormatArrayConstructor(String className, Object[] elements, boolean nested, int depth, boolean forMonitor) {
		// The array elements become Argument children in order, under the element class name.
		ArrayConstructor vsArrayCons = VisualscriptFactory.eINSTANCE.createArrayConstructor();
		vsArrayCons.setElementType("ArrayConstructor");
		vsArrayCons.setClassname(className);
	    Argument[] argList = vsFormatArgs(elements, false, nested, depth, forMonitor);
	    if (argList != null) {
			for (int i = 0; i < argList.length; i++) {
				Argument vsarg = argList[i];
				vsArrayCons.getArgument().add(vsarg);
			}
	    	return vsArrayCons;
	    }
		return vsArrayCons;
	}

	//	Format: source, target, type
	private TestElement vsFormatAssignment(String target, Object[] args, String type, boolean nested, int depth, boolean forMonitor, boolean isArray) {
		// The declared type is set only when it is non-empty; the array flag is always set
		// explicitly.
		Assignment vsAssign = VisualscriptFactory.eINSTANCE.createAssignment();
		vsAssign.setElementType("Assignment");
		if(type != null && !type.equals("")){
			vsAssign.setType(type);
		}
		if(isArray){
			vsAssign.setArray(true);
		}else{
			vsAssign.setArray(false);
		}
		vsAssign.setTarget(target);
		
		// Exactly one source value is required. For example, args {spec} gives one Argument, while
		// null or two values replace the target with a malformed-assignment marker and add no
		// argument.
		if ((args != null) && (args.length == 1)) {
		    // The source is formatted as a nested argument at depth 0, whatever depth was passed
		    // in.
		    Argument[] argList = vsFormatArgs(args, false, true, 0, forMonitor);
		    if (argList != null) {
				for (int i = 0; i < argList.length; i++) {
					Argument vsarg = argList[i];
					vsAssign.getArgument().add(vsarg);
				}
		    	return vsAssign;
		    }
		} else {
			vsAssign.setTarget("/*** <Malformed assignment to "+target+" ignored.> ***/");
		}
		return vsAssign;
	}

	//	Format: getLog().method(args)
	private TestElement vsFormatPredefinedObject(int id, String method, Object[] args, boolean nested, int depth, boolean forMonitor) {
		// Only the script-log id is understood: it becomes getLog with an Action holding the
		// method and its arguments. Any other id gives a marker method name.
		PredefinedObject vsPredObj = VisualscriptFactory.eINSTANCE.createPredefinedObject();
		vsPredObj.setElementType("PredefinedObject");
		// id 0: the script log
		if (id == MethodSpecification.SCRIPT_LOG) {
			vsPredObj.setMethodName("getLog");
			Action action = VisualscriptFactory.eINSTANCE.createAction();
			action.setName(method);
			vsPredObj.setAction(action);
			
		    Argument[] argList = vsFormatArgs(args, false, nested, depth, forMonitor);
		    if (argList != null) {
				for (int i = 0; i < argList.length; i++) {
					Argument vsarg = argList[i];
					action.getArgument().add(vsarg);
				}
		    	return vsPredObj;
		    }
		} else {
			vsPredObj.setMethodName("/*** Invalid Predefined Script Object Type: "+id+" ***/");
		}
		return vsPredObj;
	}
	/**
	 * The cast type comes from the method field, and the source must be a specification, which is
	 * converted as a nested expression; any other non-null source gives a marker type.
	 */
	private TestElement vsFormatCast(MethodSpecification castSpec, boolean nested, int depth, boolean forMonitor) {
		Cast vsCast = VisualscriptFactory.eINSTANCE.createCast();
		vsCast.setElementType("Cast");
	    Object theObject = castSpec.getObject();
		if (theObject instanceof MethodSpecification) {
			vsCast.setType(castSpec.getMethod());
			Expression expression = VisualscriptFactory.eINSTANCE.createExpression();
			expression.setElementType("Expression");
			TestElement testElem = vsImage((MethodSpecification)theObject, true, depth, forMonitor);
			expression.setTestelement(testElem);
			vsCast.setCastExpression(expression);
		} else {
			vsCast.setType("/*** Unknown Cast Source: " + theObject.getClass().getName() + " ***/");
		}
		return vsCast;
	}

	//	Verification point method: <vpName>VP with an optional anchor
	private TestElement vsFormatVpMethod(String vpName, Object data, MethodSpecification anchor, boolean nested, int depth,
									String extraInfo, String dataVPDescription, boolean forMonitor) {
		VPMethod vsVP = VisualscriptFactory.eINSTANCE.createVPMethod();
		vsVP.setElementType("VPMethod");
		
		// Verification point type: "data" gives data, "property" gives property, any other
		// non-empty value gives image, and null or "" leaves the type unset.
		if(extraInfo != null && !extraInfo.equals("")){
			if(extraInfo.equals("data")){
				vsVP.setType(VerificationPointTypes.VP_TYPE_DATA_LITERAL);
			}
			else if(extraInfo.equals("property")){
				vsVP.setType(VerificationPointTypes.VP_TYPE_PROPERTY_LITERAL);
			}
			else{
				vsVP.setType(VerificationPointTypes.VP_TYPE_IMAGE_LITERAL);
			}
		}
		
		if(dataVPDescription != null && !dataVPDescription.equals("")){
			vsVP.setVpDescription(dataVPDescription);
		}
		
		// The name passes through the script encoding manager before "VP" is appended, so the
		// stored name is the encoded name plus VP.
		vpName = ScriptEncodingManager.getEncodingManager().getEncodedString(vpName);
	    vsVP.setVpname(vpName + "VP");
	    // The anchor is converted nested at depth 0; if conversion gives null, no Anchor is set.
	    if (anchor != null) {
			TestElement vsAnchor = vsImage(anchor, true, 0, forMonitor);
			if(vsAnchor != null){
				Anchor objAnchor = VisualscriptFactory.eINSTANCE.createAnchor(); 
				objAnchor.setElementType("Anchor");
				objAnchor.setTestelement(vsAnchor);
				vsVP.setObjectAnchor(objAnchor);
			}
	    }
		return vsVP;
	}

	//	CT_VPPERFORMTEST_SPEC
	//	Format: anchor.performTest("framework", "vpName")
	//	performTest(TestObject to, String frameworkName, String vpName)
	private TestElement vsFormatPerformTest(String vpName, Object data, MethodSpecification anchor, boolean nested, int depth, boolean forMonitor) {
		// Same naming and anchor handling as the verification point method, with no arguments and
		// no type.
		VPPerformTest vsVP = VisualscriptFactory.eINSTANCE.createVPPerformTest();
		vsVP.setElementType("VPPerformTest");
		vpName = ScriptEncodingManager.getEncodingManager().getEncodedString(vpName);
	    vsVP.setVpName(vpName + "VP");
	    if (anchor != null) {
			TestElement vsAnchor = vsImage(anchor, true, 0, forMonitor);
			if(vsAnchor != null){
				Anchor objAnchor = VisualscriptFactory.eINSTANCE.createAnchor(); 
				objAnchor.setElementType("Anchor");
				objAnchor.setTestelement(vsAnchor);
				vsVP.setObjectAnchor(objAnchor);
			}
	    }
		return vsVP;
	}

	// CT_VPPERFORMTEST_SPEC2
	private TestElement vsFormatPerformTest(String vpName, Object data, MethodSpecification anchor, Object [] args, boolean nested, int depth, boolean forMonitor) {
		// As the overload above, plus one Argument per recorded argument.
		VPPerformTest vsVP = VisualscriptFactory.eINSTANCE.createVPPerformTest();
		vsVP.setElementType("VPPerformTest");
		vpName = ScriptEncodingManager.getEncodingManager().getEncodedString(vpName);
	    vsVP.setVpName(vpName + "VP");
	    if (anchor != null) {
			TestElement vsAnchor = vsImage(anchor, true, 0, forMonitor);
			if(vsAnchor != null){
				Anchor objAnchor = VisualscriptFactory.eINSTANCE.createAnchor(); 
				objAnchor.setElementType("Anchor");
				objAnchor.setTestelement(vsAnchor);
				vsVP.setObjectAnchor(objAnchor);
			}
	    }

	    Argument[] argList = vsFormatArgs(args, false, nested, depth, forMonitor);
	    if (argList != null) {
			for (int i = 0; i < argList.length; i++) {
				Argument vsarg = argList[i];
				vsVP.getArgument().add(vsarg);
			}
	    	return vsVP;
	    }
		return vsVP;
	}
	
	//	CT_DATAPOOL_DECLSPEC
	//	Format: dp<Type>("columnname"), cast to the value type where needed
	//
	private TestElement vsFormatDatapoolRef(String columnName, Object initialValue, Object[] enumLiterals, boolean nested, int depth, boolean forMonitor) {
		// The generated call text is built in result and stored as the DataPool element's name.
		String result = "";
		DataPool vsDp = VisualscriptFactory.eINSTANCE.createDataPool();
		vsDp.setElementType("Datapool");

		// The lookup table is built once per generator, on the first datapool reference, and kept
		// in datapoolTypeMap.
		if (datapoolTypeMap == null) {
			// The intialValue class name lookup table
			datapoolTypeMap = new HashtableEx(64);
			datapoolTypeMap.put("java.lang.String", "dpString");
			datapoolTypeMap.put("boolean", "dpBoolean");
			datapoolTypeMap.put("java.lang.Boolean", "dpBoolean");
			datapoolTypeMap.put("byte", "dpByte");
			datapoolTypeMap.put("java.lang.Byte", "dpByte");
			datapoolTypeMap.put("char", "dpChar");
			datapoolTypeMap.put("java.lang.Character", "dpChar");
			datapoolTypeMap.put("short", "dpShort");
			datapoolTypeMap.put("java.lang.Short", "dpShort");
			datapoolTypeMap.put("int", "dpInt");
			datapoolTypeMap.put("java.lang.Integer", "dpInt");
			datapoolTypeMap.put("long", "dpLong");
			datapoolTypeMap.put("java.lang.Long", "dpLong");
			datapoolTypeMap.put("float", "dpFloat");
			datapoolTypeMap.put("java.lang.Float", "dpFloat");
			datapoolTypeMap.put("double", "dpDouble");
			datapoolTypeMap.put("java.lang.Double", "dpDouble");
		}

		String dpName = null;
		String castTo = null;

		// The initial value's runtime class is looked up in the table; a boxed Integer has the
		// class name java.lang.Integer and so maps to dpInt.
		if (initialValue != null) {
		    String clsName = initialValue.getClass().getName();
			dpName = (String) datapoolTypeMap.get(clsName);
			// An unmapped class falls back to dpValue and records a cast to that class name.
			if (dpName == null) {
				dpName = "dpValue";
				// Other value types get a cast; classes directly in the
				// script package are named without their package.
				String nom = clsName;

				int lastDot = nom.lastIndexOf('.');
				// The prefix checks together with the last-dot position strip only classes that
				// sit directly in the script package. For example, com.bravoria.test.ft.script.Foo
				// becomes Foo, because its last dot is at index 27. The name
				// com.bravoria.test.ft.script.sub.Foo is kept whole.
				if (nom.startsWith("com.bravoria.test.ft.script.") && lastDot == 27)
					nom = nom.substring(28);
				else if (nom.startsWith("Rational.Test.Ft.Script.") && lastDot == 23)
					 nom = nom.substring(24);

				castTo = nom;
			}
		}
		// With no initial value, the column is read as a string.
		if (dpName == null)
			dpName = "dpString";

		// For example, column Name with an Integer gives dpInt("Name"), in the language's casing;
		// with a java.awt.Point value it gives dpValue("Name") wrapped by the language's cast to
		// java.awt.Point.
		String dpCall = langManager.fixMethodNameCasing(dpName) + "(\"" +
						addEscChars(columnName) + "\")";
		if (castTo == null) {
			result += dpCall;
		} else {
			result += langManager.getCastAction(dpCall,castTo);
		}
        vsDp.setDpName(result);
        
		return vsDp;
	}

	/**
	 * Initial-value class name to datapool method name, filled on first use by
	 * vsFormatDatapoolRef.
	 */
	private HashtableEx datapoolTypeMap = null;
	
	/**
	 * Returns null for null args, and the callers then add no Argument; otherwise returns one
	 * Argument per input, in the same order.
	 */
	private Argument[] vsFormatArgs(Object[] args, boolean trace,
			boolean nested, int depth, boolean forMonitor) {

		String result = "";
		
		if (args != null) {
			int trueDepth = depth;
			// Depth above 40 is clamped to 40, and the clamped value is the depth passed to nested
			// conversions; for example, depth 55 converts nested specifications at depth 40.
			if( trueDepth > 40){
				trueDepth =40;
				if(args.length > 1){
					result += endLineArgStatement+ spaces.substring(0, trueDepth);
				}
			}
			int length = trueDepth;
			
			if (trace) {
				debug.verbose("\t" + "arg count[" + args.length + "]");
			}
			// Each slot is filled in the loop, so the array has no null entries on return.
			Argument[] argList = new Argument[args.length];
			for (int index = 0; index < args.length; index++) {
				Argument vsArgs = VisualscriptFactory.eINSTANCE.createArgument();
				Object arg = args[index];

				TestElement vsVal = null;
				String value = null;
				
				if (arg == null) {
					// null becomes the language's null word, stored as a String-typed Value.
					value =  getNullReservedWord();
					vsVal = VisualscriptFactory.eINSTANCE.createValue();
					((Value)vsVal).setValue(value);
					((Value)vsVal).setValueType("String");
					((Value)vsVal).setElementType("Value");
				} else if (arg instanceof String) {
					// Strings are escaped by the language rules and wrapped in double quotes, so
					// abc becomes "abc" with the quotes included.
					value = '"' + addEscChars(arg.toString()) + '"';
					vsVal = VisualscriptFactory.eINSTANCE.createValue();
					((Value)vsVal).setValue(value);
					((Value)vsVal).setValueType("String");
					((Value)vsVal).setElementType("Value");
				} else if (FtReflection.isPrimitive(arg.getClass())) {
					// Primitive wrappers keep their toString text, and the value type is the class
					// name after java.lang. (10 characters); for example, Integer 5 gives "5"
					// typed Integer.
					value = arg.toString();
					vsVal = VisualscriptFactory.eINSTANCE.createValue();
					((Value)vsVal).setValue(value);
					int primIndex = "java.lang.".length();
					String className = arg.getClass().getName();
					((Value)vsVal).setValueType(className.substring(primIndex));
					((Value)vsVal).setElementType("Value");
				} else if (arg.getClass().equals(MethodSpecification.class)) {

					// Only the exact MethodSpecification class is matched, and it is converted
					// recursively as a nested element.
					vsVal = vsImage((MethodSpecification) arg, true, length, forMonitor);
				} else if (arg instanceof Point) {
					// Point(10, 20) becomes atPoint with two Integer-typed arguments, "10" and
					// "20".
					Point pt = (Point) arg;
					vsVal = VisualscriptFactory.eINSTANCE.createScriptMethod();
				    ((ScriptMethod)vsVal).setName("atPoint") ;
				    ((ScriptMethod)vsVal).setElementType("ScriptMethod");
				    Value valX = VisualscriptFactory.eINSTANCE.createValue();
				    valX.setElementType("Value");
				    valX.setValue(Integer.toString(pt.x));
				    valX.setValueType("Integer");
				    Value valY = VisualscriptFactory.eINSTANCE.createValue();
				    valY.setElementType("Value");
				    valY.setValue(Integer.toString(pt.y));
				    valY.setValueType("Integer");
				    Argument valArgX = VisualscriptFactory.eINSTANCE.createArgument();
				    valArgX.setTestelement(valX);
				    Argument valArgY = VisualscriptFactory.eINSTANCE.createArgument();
				    valArgY.setTestelement(valY);
				    ((ScriptMethod)vsVal).getArgument().add(valArgX);
				    ((ScriptMethod)vsVal).getArgument().add(valArgY);
				    
				} else if (arg instanceof Color) {
					// a decimal red, green, blue triplet
					Color color = (Color) arg;
					// The colour becomes atColor with its red, green and blue channels, each
					// 0–255, as Integer-typed arguments.
					vsVal = VisualscriptFactory.eINSTANCE.createScriptMethod();
				    ((ScriptMethod)vsVal).setName("atColor") ;
				    ((ScriptMethod)vsVal).setElementType("ScriptMethod");
				    Value valR = VisualscriptFactory.eINSTANCE.createValue();
				    valR.setElementType("Value");
				    valR.setValue(Integer.toString(color.getRed()));
				    valR.setValueType("Integer");
				    Value valG = VisualscriptFactory.eINSTANCE.createValue();
				    valG.setElementType("Value");
				    valG.setValue(Integer.toString(color.getGreen()));
				    valG.setValueType("Integer");
				    Value valB = VisualscriptFactory.eINSTANCE.createValue();
				    valB.setElementType("Value");
				    valB.setValue(Integer.toString(color.getBlue()));
				    valB.setValueType("Integer");
				    Argument valArgR = VisualscriptFactory.eINSTANCE.createArgument();
				    valArgR.setTestelement(valR);
				    Argument valArgG = VisualscriptFactory.eINSTANCE.createArgument();
				    valArgG.setTestelement(valG);
				    Argument valArgB = VisualscriptFactory.eINSTANCE.createArgument();
				    valArgB.setTestelement(valB);
				    ((ScriptMethod)vsVal).getArgument().add(valArgR);
				    ((ScriptMethod)vsVal).getArgument().add(valArgG);
				    ((ScriptMethod)vsVal).getArgument().add(valArgB);

				} else if (arg instanceof DPoint) {
					// DPoint(1.5, 2.0) becomes atDPoint with Double-typed arguments "1.5" and
					// "2.0".
					DPoint pt = (DPoint) arg;
					vsVal = VisualscriptFactory.eINSTANCE.createScriptMethod();
				    ((ScriptMethod)vsVal).setName("atDPoint") ;
				    ((ScriptMethod)vsVal).setElementType("ScriptMethod");
				    Value valX = VisualscriptFactory.eINSTANCE.createValue();
				    valX.setElementType("Value");
				    valX.setValue(Double.toString(pt.getX()));
				    valX.setValueType("Double");
				    Value valY = VisualscriptFactory.eINSTANCE.createValue();
				    valY.setElementType("Value");
				    valY.setValue(Double.toString(pt.getY()));
				    valY.setValueType("Double");
				    Argument valArgX = VisualscriptFactory.eINSTANCE.createArgument();
				    valArgX.setTestelement(valX);
				    Argument valArgY = VisualscriptFactory.eINSTANCE.createArgument();
				    valArgY.setTestelement(valY);
				    ((ScriptMethod)vsVal).getArgument().add(valArgX);
				    ((ScriptMethod)vsVal).getArgument().add(valArgY);

				} else if (hasRegisteredValueFactory(arg.getClass())) {
					// Add the statement to the caller's argument
					IValueFactoryProvider prov = (IValueFactoryProvider)
									RegisteredConverters.managerForClass(arg.getClass());
									
					// The registered provider turns the value into a specification, which is then
					// converted as a nested element at the clamped depth.
					vsVal = vsImage(prov.getValueFactory(arg),true, length, forMonitor);
				} else {
					// An unsupported type becomes a Value that starts with a line break and the
					// comment prefix, carrying the formatted message about the unknown parameter
					// type.
					value = EOL + commentString + Message.fmt("scriptgen.unknown_param_type", arg);
					vsVal = VisualscriptFactory.eINSTANCE.createValue();
					((Value)vsVal).setValue(value);
					((Value)vsVal).setValueType("String");
					((Value)vsVal).setElementType("Value");
				}
				vsArgs.setTestelement(vsVal);
				argList[index] = vsArgs;
			}
			
			return argList;
		}

		return null;
	}

	// Add comment delimiters or handle multi-line comments.
	private String vsformatComment(String comment, boolean nested, int depth, boolean forMonitor) {
		// A null or empty comment becomes a bare line break.
		if ( (comment == null) || comment.equals("") )
			return EOL;
		String prefix = commentString;
		int length = comment.length();
		StringBuffer result = new StringBuffer(length+100);
		int start = 0;
		int index;
		char c;

		// Splits on \n only, prefixing each piece; a \r before the \n stays in the piece, so
		// "a\r\nb" gives "Pa\r\r\nPb\r\n" with prefix P.
		for (index=0; index < length; index++) {
			c = comment.charAt(index);
			if (c == '\n') {
				result.append(prefix + comment.substring(start, index));
				result.append(EOL);
				start = index + 1;
			}
		}
		// No newline gives "Pa\r\n" for "a"; a trailing newline ("a\n") ends with start == length
		// and gives "Pa\r\n"; "a\nb" needs the final piece appended, giving "Pa\r\nPb\r\n".
		if (start == 0) {
			return prefix + comment + EOL;
		} else if (start == length) {
		    return result.toString();
		} else {
			result.append(prefix + comment.substring(start, length) + EOL);
		    return result.toString();
		}
	}
	
	/**
	 * Test whether a value object of the given class
	 * implements the value factory provider interface.
	 * @param cls the value class
	 * @return true if the corresponding value provides a Java source representation
	 */
	private boolean hasRegisteredValueFactory(Class cls) {
	    // A class counts only when it is registered and its manager implements the provider
	    // interface, checked by interface name.
	    if (RegisteredConverters.isRegisteredClassName(cls)) {
			Object provider = RegisteredConverters.managerForClass(cls);
			if ( FtReflection.isInterfaceOf(provider,
								"com.bravoria.test.ft.sys.IValueFactoryProvider") )
				return true;
		}
		return false;
	}

	/**
	 * Obtain the target object name for the given mto, where
	 * the variable name is to be used as the source identifier.
	 * @param mto an MTO which can be referenced in the current script
	 * @param forMonitor true to get the base name used in the monitor
	 * @return the simple name for the MTO's remote proxy image
	 */
	private String getTestObjectName(IMappedTestObject mto, boolean forMonitor) {
	    // Assumes the current script implements IScriptDefinition; monitor images ask for the base
	    // name, script code for the script's own name.
	    IScriptDefinition scriptDef = (IScriptDefinition) script;
	    if(forMonitor){
	    	return scriptDef.getTestObjectNameBase(mto);
	    }else{
	    	return scriptDef.getTestObjectName(mto);
	    }
	}

	/**
	 * Add escape characters to a source string argument.
	 */
	private String addEscChars(String text) {
		// Escaping is delegated to the language manager, so the quoting rules follow the script
		// language.
		return langManager.formatStringArguments(text);
	}

	/**
	 * Returns the script language's null reserved word.
	 */
	private String getNullReservedWord() {
	    // Delegated to the language manager, which supplies the null word of the script language.
	    return langManager.getNullReservedWord();
	}

	/**
	 * Fetch and format the comment to accompany a particular MTO
	 * in the source code image.  This will attempt to incrementally
	 * format only those parts of the hierarchy not already represented in
	 * the preceding source statements.
	 */
	private String getMtoComment(IMappedTestObject mto) {
	    // A null MTO logs a stack trace and returns "", not null, so the caller still trims it and
	    // attaches an empty comment.
	    if (mto == null) {
		    debug.stackTrace("null IMappedTestObject", new RuntimeException(), FtDebug.ERROR);
			return "";
	    }

	    // Gather the portions of this MTO's hierarchy which have unique
	    // comments associated with them.  Some will be the same as previously
	    // generated; these will be skipped.  MTO ids are used to
	    // identify MTOs.
	    Vector path = new Vector(24); // the MTO and its parents, innermost first
	    // path[0] is mto itself and the last entry is the root.
	    IMappedTestObject parent = mto;
	    while (parent != null) {
	    	path.addElement(parent);
			parent = parent.getParent();
	    }

	    // We'll need the MTO library to check for context mtos
	    if (commentIds == null) {
		// 64 levels are remembered; levels at index 64 or deeper are never commented.
		commentIds = new String[64]; // size of overall saturation

		for (int i=0; i < commentIds.length; i++)
		    commentIds[i]= null;

		// The object library is fetched once, together with the id table.
		library = ObjectLibrary.getObjectLibrary();
	    }

	    int pathLength = path.size();
	    String mtoId = mto.getId();

	    // Reset the remembered ids unless this is the same
	    // root object as last time.
	    if ((pathLength != 1) || 
		    ((mtoId != null) && (!mtoId.equals(commentIds[0]))) ) {
		// clear the old ids from the last fetch.
		for (int i=pathLength; i <= lastCommentDepth; i++)
		    commentIds[i] = null;
		// The slots from the new path length up to the old depth were just cleared, so ids left by
		// a deeper earlier hierarchy cannot suppress comments. A lone root with the same id as
		// last time skips the reset.
		lastCommentDepth = pathLength;
	    }

	    String result = "";
	    boolean first = true;
	    // Walks from the root (index 0) inward. A level gets a comment when it is the root or a
	    // context test object and its id differs from the one remembered at that level; for
	    // buttons B1 then B2 in window W, only the first call comments W.
	    for (int indx = pathLength - 1; indx >= 0; indx--) {
	      IMappedTestObject element = (IMappedTestObject) path.get(indx);
	      String id = element.getId();
	      int index = pathLength - indx - 1;
	      
	      // Only the top level object and context TestObjects
	      // not already printed in a previous pass get a comment.
	      if ((index < commentIds.length) &&
		  (id != null) && !id.equals(commentIds[index]) &&
		  ((index == 0) || (library.isContextTestObject(element))) ) {
		// Comments for several levels are joined with line breaks, with no break before the first.
		if (!first)
		    result += EOL;
		result += getMtoCommentText(element, index == 0);
		first = false;
	      }
	      // Each level's id is recorded even when it got no comment, so the next call compares
	      // against it.
	      commentIds[index]=id;	// remember this for next time
	    }
	    // null means nothing new in the hierarchy, so the caller attaches no comment.
	    return (result.length() != 0) ? result : null;
	}

	/**
	 * Obtain and process the given comment template with all
	 * MTO tokens present and return the result.
	 */
	private String getMtoCommentText(IMappedTestObject mto, boolean isTopLevel) {
	    if (FtDebug.DEBUG)
			debug.debug("getMtoComment: "+mto.getSimpleDescription()+": "+isTopLevel);

	    // The resolver and placeholder processor are shared by the top-level and nested comments.
	    if (commentPlaceholders == null) {
	        // Created once and reused; updateMappedTestObject retargets the resolver before each
	        // template is processed.
	        commentResolver = new MtoResolvePlaceholder();
	        commentPlaceholders = new Placeholders(commentResolver);
	    }
	    if (isTopLevel) {
			// Loaded once. If loading throws, a default template with the window title placeholder
			// is used and an error is printed to the monitor; the exception trace is logged only
			// in debug builds.
			if (commentTopLevel == null) {
				try{
					commentTopLevel = langManager.getCommentTopLevelTemplateFile();					
				} catch(Exception exc){
					String def = EOL + commentString +
						"Window Context: %mto:title%";
					commentTopLevel = def.getBytes();
					monitorError(Message.fmt("scriptgen.no_top_level_comment_template"));
					if (FtDebug.DEBUG) {
						debug.stackTrace("No top level comment template:", exc, FtDebug.WARNING);
					}
					
				}
			}
			// The resolver must point at this MTO before processing so its placeholders resolve
			// against it; the statement indent is passed to the placeholder processor.
			commentResolver.updateMappedTestObject(mto);
			return commentPlaceholders.process(new String(commentTopLevel), langManager.getScriptStatementIndent());
	    } else {
			// Loaded once, with a fallback that prints the comment and its braced variant; a load
			// failure is reported to the monitor but not logged.
			if (commentNested == null) {
				try{
					commentNested = langManager.getCommentNestedTemplateFile();
				} catch(Exception e){
			        commentNested = new String
						(commentString +
						" %mto:comment% : %mto:{comment}%").getBytes();
					monitorError(Message.fmt("scriptgen.no_nested_comment_template"));
				}
			}
			commentResolver.updateMappedTestObject(mto);
			return commentPlaceholders.process(new String(commentNested), langManager.getScriptStatementIndent());
	    }
	}
	
	/**
	 * 	Cache the method specification until the session cache is written.
	 */
	public void addMethodSpecification(MethodSpecification methodSpecification) {
	    // Calling this before start throws an Error rather than losing the specification.
	    if (methodSpecs == null)
			throw new Error(Message.fmt("scriptgen.session_not_started"));

	    // null is logged and ignored, so the cache never holds null entries from this path.
	    if (methodSpecification != null) {
			methodSpecs.addElement(methodSpecification);
	    } else {
			debug.error("Attempt to add a null method specification ignored");
	    }
	}

	/**
	 *  Cache each of the given method specifications.
	 */
	public void addMethodSpecification(MethodSpecification[] methodSpecification) {
		// A null array is ignored; each element goes through the single-item method, so null
		// elements are logged and skipped.
		if (methodSpecification == null)
		    return;

		for (int index = 0; index < methodSpecification.length; index++)
	    	addMethodSpecification(methodSpecification[index]);
	}

	/**
	 * Write out all outstanding requested methods and comments.
	 */
	public void writeSessionCache() {
		// Can be called mid-session to insert and clear the cache; the model is completed only by
		// stop.
		emitMethodSpecs();
	}
	
	/**
	 *  An action has generated a method sequence, return its simplified
	 *  script image.
	 */
	 private String handleSequenceMonitorImage(MethodSpecification methodSpec) {
	 	// Mirrors handleSequence, but collects one simplified line per child, each ending in CRLF,
	 	// and converts with forMonitor set so failure reasons are included.
	 	String image = "";
	 
		if (methodSpec.getSpecificationType() == MethodSpecification.GROUP) {
			Object [] specs = methodSpec.getArgs();
			
			if (specs == null) return image;
			
			for(int i = 0; i < specs.length; i++) {
				MethodSpecification childSpec = (MethodSpecification) specs[i];
				
				if (childSpec.getSpecificationType() == MethodSpecification.GROUP) {
					// Nested groups are flattened into the same text, in order.
					image += handleSequenceMonitorImage(childSpec);	// Recurse one more level if necessary.
				} else {
					TestElement element = vsImage(childSpec,false, 0, true);
					
					if (element != null) {
						image += SimplifiedScriptUtility.generateSimplifiedScriptLine(element) +"\r\n";
					}
				}
			}
			return image;
		}
		return image;
	 }
	

	/**
	 * Leaves the model and the cache untouched, but conversion still runs getMtoComment, so it
	 * updates the remembered comment ids shared with script generation.
	 */
	public String getMonitorImage(MethodSpecification methodSpecification) {
		String image = "";
		
		if(methodSpecification.getSpecificationType() == MethodSpecification.GROUP){
			// A group returns several CRLF-terminated lines; a single specification returns one
			// line with no trailing break.
			return handleSequenceMonitorImage(methodSpecification);
		}
		
		TestElement element = vsImage(methodSpecification, false, 0, true);
		image = SimplifiedScriptUtility.generateSimplifiedScriptLine(element);

		return image;
	}
	
	
	/**
	 * Reports an error to the monitor when one is available; a null monitor is skipped and any
	 * Throwable is swallowed, so template loading never fails because of reporting.
	 */
	private void monitorError(final String message){
		try{
			IMonitor mon = Monitor.getMonitor();
	        if(mon != null){
	      	    mon.println(0, message);
	        }
		}catch(Throwable e){
			// the monitor may be unavailable; ignore
		}
	}

	/**
	 * null before start.
	 */
	public String getProjectName(){
		return project;
	}
	
	public String getScriptName(){
		// null before start; otherwise the path of the script file.
		if(script != null){
			return script.getScriptFile().getPath();
		}
		return null;
	}
	
}
