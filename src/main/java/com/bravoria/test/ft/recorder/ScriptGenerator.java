/*
 * Collects MethodSpecification objects during a recording session, renders each one as script
 * source text and inserts the text before one line of the target script. start must run first. It
 * builds the ScriptLanguageManager that supplies indentation, statement terminators, comment
 * markers and method-name casing, and it fixes the insertion line. addMethodSpecification then
 * queues specs, and stop or writeSessionCache flushes the queue through image. image dispatches on
 * the spec type to a format method, and these recurse back through image and formatArgs for nested
 * specs, carrying a column depth that drives line wrapping of long argument lists. getMonitorImage
 * renders the same specs for display without indentation or name encoding, while context comments
 * for mapped test objects keep state across calls so that an unchanged window or parent is
 * commented only once.
 */
package com.bravoria.test.ft.recorder;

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

import java.io.IOException;
import java.util.Vector;

/**
 * 
 * Produces text lines containing calls to be inserted into a script.
 * 
 * Every Session object is assigned to a single associated target file. Multiple 
 * sessions produce text lines that may all go to the same file.
 *
 */
public class ScriptGenerator implements ISession {

    /**
     * One debug channel is shared by all instances. Verbose messages are guarded by FtDebug.DEBUG,
     * so their strings are only built when debugging is compiled in.
     */
    protected static FtDebug debug = new FtDebug("scriptgen");

    /**
     * Ends generated comment lines and separates a context comment from its statement;
     * getMonitorImage strips trailing copies of it.
     */
    private static final String EOL = "\r\n";
    /**
     * Supplies padding through substring(0, n), which gives n blanks for a continuation line.
     * formatArgs caps n at 40 and formatAssignment uses 3, so the string only has to be at least
     * that long.
     */
    private static final String spaces = "                                                                                                                         ";

    /**
     * getTestObjectName casts this to IScriptDefinition, so the script passed to start must
     * implement both interfaces.
     */
    private IScript script = null;
    private String project = null;            //  name of the project
    /**
     * When true, start uses only the insertion line configured by the language manager and ignores
     * its insertBefore argument.
     */
    private boolean newScript = false;
    private ObjectMap objectMap = null;
    private ObjectLibrary library = null;
    
    /**
     * These language-specific fragments are read once in start: the statement terminator, the text
     * that breaks an argument list onto a continuation line, the suffix written after a class name
     * in array constructors, and the line comment marker.
     */
    private String endStatement = null;
    private String endLineArgStatement = null;
    private String arrayString = null;
    private String commentString = null;
    private ScriptLanguageManager langManager = null;
    private ScriptIo scriptIo = null;
    
    /**
     * Queue of specs in arrival order, created by start with capacity 100 and growth step 100.
     * addMethodSpecification treats a null queue as a session that was never started. The queue is
     * emptied after each flush.
     */
    private Vector methodSpecs = null;     //  Pending method specifications
    /**
     * Every emitted statement is inserted before this line; start throws unless it ends up
     * positive.
     */
    private int insertBeforeLine = -1;
    
    /**
     * Holds the ids of the mapped objects commented most recently, indexed by depth below the
     * top-level object, which is index 0. getMtoComment allocates 64 slots on first use.
     */
    private String [] commentIds = null;
    /**
     * Path length recorded at the last reset. Ids from the new path length up to this index are
     * cleared when a different hierarchy is commented.
     */
    private int lastCommentDepth = 0;
    /**
     * Template bytes for top-level and nested context comments. They are loaded once from the
     * language manager, or replaced by a built-in default when loading throws.
     */
    private byte [] commentTopLevel = null;
    private byte [] commentNested = null;
    /**
     * The resolver and placeholder processor are created together on first use, and the resolver
     * is pointed at each object before a template is processed.
     */
    private Placeholders commentPlaceholders = null;
    private MtoResolvePlaceholder commentResolver = null;
    
    public void start(IScript script, String projectName, boolean newScript, int insertBefore, ObjectMap objMap) throws IOException, InvalidScriptFormatException {
        
        if (FtDebug.DEBUG) {
            debug.verbose("start: " + script);
        }
        
        this.script = script; 
        this.project = projectName; 
        this.newScript = newScript;
        
        // Calling start again replaces the queue, so specs that were queued earlier and never
        // flushed are dropped.
        methodSpecs = new Vector(100, 100); 

        langManager = new ScriptLanguageManager(projectName, script, newScript, true);
        scriptIo = langManager.getScriptIo();
        objectMap = objMap;
        endStatement = langManager.getEndStatement();
        commentString = langManager.getComment(true);
        arrayString = langManager.getArrayString();
        endLineArgStatement = langManager.getEndLineArgStatement();

        insertBeforeLine = langManager.getScriptInsertBefore();

        // The property set manager is local and is not kept once this block ends.
        if (objMap != null) {
			ObjectMapPropertySetManager mngr = new ObjectMapPropertySetManager();
			mngr.setCurrentObjectMapProperties(objectMap.getMapProperties());
        }
        
        if (!newScript && insertBefore > 0) {
            insertBeforeLine = insertBefore;
        } else if (!newScript && insertBeforeLine <= 0) {
            insertBeforeLine = langManager.getScriptPauseInsertBefore();
        }

        if (insertBeforeLine <= 0) {
            throw new InvalidScriptFormatException("No script insertion point defined.");
        }
    }
    
    
    /**
     * Flushes every queued spec into the script and then completes the script I/O; it returns 0
     * whenever no exception propagates.
     */
    public int stop() throws Exception {
        
        if (FtDebug.DEBUG) {
            debug.verbose("stop: " + script);
        }
        
        emitMethodSpecs();
        scriptIo.complete();
        return 0;
    }    
    
    /**
     * Only logs. Queued specs stay in methodSpecs and nothing is written to the script.
     */
    public void abort() {
        if (FtDebug.DEBUG) {
            debug.verbose("abort: " + script);
        }
    }


    /**
     * Renders each queued spec as a top-level statement (not nested, depth 0, not for monitor) and
     * passes the same insertBeforeLine for every spec. A null entry is logged as a warning and
     * skipped.
     */
    private void emitMethodSpecs() {
        
        if (FtDebug.DEBUG) {
            debug.verbose("emitMethodSpecs: start: " + script);
        }
        
        if (methodSpecs != null) {
            int count = methodSpecs.size();
            for (int index = 0; index < count; index++) {
                MethodSpecification ms = (MethodSpecification )methodSpecs.elementAt(index);
                if (ms != null) {
                    String line = image(ms, false, 0, false);

                    if (FtDebug.DEBUG) {
                        debug.verbose("emitMethodSpecs: line: " + line);
                    }
                    
                    scriptIo.insertBeforeLine(line, insertBeforeLine);
                } else {
                    debug.warning("ScriptGen::MethodSpec cache contains null spec at " + index);
                }
            }
            // Clearing the queue after writing lets writeSessionCache and a later stop run in turn
            // without emitting any spec twice.
            methodSpecs.removeAllElements();
        }
        
        if (FtDebug.DEBUG) {
            debug.verbose("emitMethodSpecs: completed: " + script);
        }
    }
    
    /**
     * Central dispatcher that turns one spec into text according to its type. When nested is set,
     * the text is embedded in an enclosing expression, so the formatters add no indent and no
     * terminator. depth is the column where the text starts and is passed on to formatArgs for
     * wrapping. forMonitor drops the indent and the name encoding. A null spec yields an empty
     * string and logs a warning.
     */
    private String image(MethodSpecification methodSpec, boolean nested, int depth, boolean forMonitor) {
        if (methodSpec == null) {
            debug.warning("ScriptGen::Nested MethodSpecification is null at nesting level " + depth);
            return "";
        }
        String result = "";
        switch (methodSpec.getSpecificationType()) {
        
        // Each argument is a separate comment text, and the formatted pieces are concatenated so
        // that each ends in CRLF. The arguments are cast to String.
        case MethodSpecification.COMMENT:
            Object [] comments = methodSpec.getArgs();
            if (comments != null) {
                for (int index = 0; index < comments.length; index++) {
                    result += formatComment((String )comments[index], nested, depth, forMonitor);
                }
            }
            break;
            
        // A group renders its members in order with the same nesting, depth and monitor flags and
        // concatenates their text. A null member logs a warning and adds nothing.
        case MethodSpecification.GROUP:
            Object [] specs = methodSpec.getArgs();
            if (specs != null) {
                for (int index = 0; index < specs.length; index++) {
                    result += image((MethodSpecification )specs[index], nested, depth, forMonitor);
                }
            }
            break;
        
        case MethodSpecification.PROXY_METHOD:
            result = formatProxyCall(methodSpec, nested, depth, forMonitor);
            break;

        case MethodSpecification.VALUE_CONSTRUCTOR:
            result = formatValueConstructor((String )methodSpec.getObject(), methodSpec.getArgs(), nested, depth, forMonitor);
            break;
            
        case MethodSpecification.ARRAY_CONSTRUCTOR:
            result = formatArrayConstructor((String )methodSpec.getObject(), methodSpec.getArgs(), nested, depth, forMonitor);
            break;
            
        // The spec object holds an Integer id, and the method name is passed through language
        // casing before formatting.
        case MethodSpecification.PREDEFINED_OBJECT_METHOD:
            int id = ((Integer )methodSpec.getObject()).intValue();
            result = formatPredefinedObject(id, langManager.fixMethodNameCasing(methodSpec.getMethod()), methodSpec.getArgs(), nested, depth, forMonitor);
            break;
            
        case MethodSpecification.PROXY_OBJECT:
            result = formatProxyObject(methodSpec, nested, depth, forMonitor);
            break;
            
        case MethodSpecification.OBJECT_METHOD:
            result = formatObjectCall(methodSpec, nested, depth, forMonitor);
            break;
            
        case MethodSpecification.SCRIPT_METHOD:
            result = formatScriptCall(methodSpec, nested, depth, forMonitor);
            break;
        
        // The method field is returned verbatim, with no indent and no terminator added.
        case MethodSpecification.SCRIPT_TEXT:
            result = methodSpec.getMethod();
            break;
            
        case MethodSpecification.ASSIGNMENT:
            result = formatAssignment((String )methodSpec.getObject(), methodSpec.getArgs(), methodSpec.getAssignmentVarType(), nested, depth, forMonitor, methodSpec.isAssignmentVarTypeArray());
            break;
            
        case MethodSpecification.CAST:
            result = formatCast(methodSpec, nested, depth, forMonitor);
            break;
            
        // With arguments, performTest receives them in its call. With none, the empty form
        // performTest() is written.
        case MethodSpecification.VP_PERFORM_TEST:
            if(methodSpec.getArgs() != null)
                result = formatPerformTest(methodSpec.getMethod(), methodSpec.getObject(), methodSpec.getAnchor(), methodSpec.getArgs(), nested, depth, forMonitor);
            else
                result = formatPerformTest(methodSpec.getMethod(), methodSpec.getObject(), methodSpec.getAnchor(), nested, depth, forMonitor);
            break;
            
        // Both datapool spec types share one formatter.
        case MethodSpecification.DATAPOOL_REFERENCE:
        case MethodSpecification.DATAPOOL_REFERENCE_LITERALS:
            result = formatDatapoolRef(methodSpec.getMethod(), methodSpec.getObject(), methodSpec.getArgs(), nested, depth, forMonitor);
            break;
            
        // A failure reason appears only in monitor images, and only when the first argument is a
        // String. Script output gets an empty string.
        case MethodSpecification.FAILURE_REASON:
            if (forMonitor) {
                Object [] reason = methodSpec.getArgs();
                if (reason[0] != null && reason[0] instanceof String) {
                    result += reason[0];
                }
            }
            break;
            
        case MethodSpecification.VP_METHOD:
            result = formatVpMethod(methodSpec.getMethod(), methodSpec.getObject(), methodSpec.getAnchor(), nested, depth, forMonitor);
            break;
            
        // An unknown type becomes a line comment naming the numeric type. The comment is preceded
        // by EOL and, at top level, also followed by EOL.
        default:
            if (!nested && !forMonitor) {
                result += langManager.getScriptStatementIndent();
            }
            result = EOL + commentString + "Invalid MethodSpecification Type: " + methodSpec.getSpecificationType();
            if (!nested) {
                result += EOL;
            }
            break;
        }
        if (FtDebug.DEBUG) {
            debug.verbose("Script line[" + result + "]");
        }
        return result;
    }

    /**
     * Splits the text at each '\n' and gives every piece the prefix (indent unless for monitor,
     * then the comment marker) and a trailing CRLF. Example: "a\nb" gives prefix+"a" CRLF
     * prefix+"b" CRLF. A text ending in '\n' gets no extra empty comment line, because start then
     * equals length. A null or empty comment becomes a bare blank line.
     */
    private String formatComment(String comment, boolean nested, int depth, boolean forMonitor) {
        if (comment != null && !comment.equals("")) {
            String prefix = (!forMonitor ? langManager.getScriptStatementIndent() : "") + commentString;
            int length = comment.length();
            StringBuffer result = new StringBuffer(length + 100);
            int start = 0;
            for (int index = 0; index < length; index++) {
                char c = comment.charAt(index);
                if (c == '\n') {
                    result.append(prefix + comment.substring(start, index));
                    result.append("\r\n");                    
                    start = index + 1;
                }
            }
            // start stays 0 only when no newline was found, so the whole text forms a single line.
            if (start == 0) {
                return prefix + comment + "\r\n";
            } else if (start != length) {
                result.append(prefix + comment.substring(start, length) + "\r\n");
            }
            return result.toString();
        } else {
            return "\r\n";
        }
    }
    
    /**
     * Renders a call on a test object after swapping the object for its entry in the current map.
     * With no object, it writes a plain call, method(args). With a mapped object, it writes the
     * object reference with its anchor and flags, followed by .method(args). With a screen object,
     * it writes a performTest call on the root screen object. Other object types become an error
     * comment. At top level, a mapped object may be preceded by context comment lines.
     */
    private String formatProxyCall(MethodSpecification methodSpec, boolean nested, int depth, boolean forMonitor) {
        
        Object theObject = getMappedObject(methodSpec.getObject()); 

        // trace turns on per-argument logging in formatArgs, and only when the debug trace level
        // is verbose.
        boolean trace = false;
        if (debug.getTraceLevel() == FtDebug.VERBOSE) {
            if (theObject == null) {
                debug.verbose("Method call[" + methodSpec.getMethod() + "]");
            } else if (theObject instanceof IMappedTestObject) {
                debug.verbose("Proxy call[" + ((IMappedTestObject) theObject).getSimpleDescription() + "." + methodSpec.getMethod() + "]");
            } else {
                debug.verbose("Proxy call[???." + methodSpec.getMethod() + "]");
            }
            trace = true;
        }
        
        String result = null;
        int resultStartLength = 0;
        String comment = null;
        boolean isMappedTestObject = (theObject != null && (theObject instanceof IMappedTestObject));
	        
	    // Nested and monitor text starts empty, so no indent or context comment is produced for
	    // it.
	    if (nested || forMonitor) {
	    	result = "";
	    } else if (isMappedTestObject && ((comment = getMtoComment((IMappedTestObject )theObject)) != null)) {
	    	result = comment + EOL + langManager.getScriptStatementIndent();
	    	//  "resultStartLength" sets start length to be the base indentation; the comment lines are not included in that amount.
	    	resultStartLength = result.length() - langManager.getScriptStatementIndent().length();
	    } else {
	    	result = langManager.getScriptStatementIndent();
	    }

        // The depth given to formatArgs is the column after the opening parenthesis: the caller's
        // depth plus what this call wrote after any comment lines. Example: depth 0, an
        // 8-character indent and "click(" give 14.
        if (theObject == null) {
            result += langManager.fixMethodNameCasing(methodSpec.getMethod()) + "(";
            result += formatArgs(methodSpec.getArgs(),
                                 trace, nested, depth + (result.length() - resultStartLength), forMonitor) + ")";
            
        } else if (isMappedTestObject) {
            result += formatProxyObject((IMappedTestObject )theObject, methodSpec.getAnchor(), methodSpec.getCommandFlags(), forMonitor) + "." + langManager.fixMethodNameCasing(methodSpec.getMethod()) + "(";
            result += formatArgs(methodSpec.getArgs(),
                                 trace, true, depth + (result.length() - resultStartLength), forMonitor) + ")";
            
            if (FtDebug.DEBUG) {
                debug.verbose("\twith args: " + result);
            }
        
        } else if (theObject instanceof ScreenTestObject) {
            if (script.getLanguage().equals("java")) {
                result += "RootTestObject.getScreenTestObject().performTest(";
            } else {
                result += "RootTestObject.GetScreenTestObject().PerformTest(";
            }
            result += formatArgs(methodSpec.getArgs(), trace, true, depth + (result.length() - resultStartLength), forMonitor) + ")";
            if (FtDebug.DEBUG) {
                debug.verbose("\twith args: " + result);
            }
        
        } else {
            result += EOL + commentString + "Unknown Proxy Object Type: " + theObject.getClass().getName();
        }
        
        // Only top-level statements get the terminator, because nested text becomes part of an
        // enclosing expression.
        if (!nested) {
            result += endStatement;
        }
        return result;
    }
    
    /**
     * Renders a bare test object reference such as name() or name(anchor,flags). At top level it
     * appends the terminator, and it also prefixes the indent unless the text is for the monitor.
     * A null object yields an empty string, and an object that is not mapped yields an error
     * comment.
     */
    private String formatProxyObject(MethodSpecification methodSpec, boolean nested, int depth, boolean forMonitor) {
	    Object theObject = methodSpec.getObject();
        String result = "";
        if (theObject != null) {
            if (theObject instanceof IMappedTestObject) {
                //  Use the matching object from the current object map when there is one.
                IMappedTestObject mto = (IMappedTestObject )getMappedObject(theObject); 
                result = formatProxyObject(mto, methodSpec.getAnchor(), methodSpec.getCommandFlags(), forMonitor);
                if (!nested) {
                    result = (forMonitor ? result += endStatement 
                    		             : (langManager.getScriptStatementIndent() + result + endStatement));
                }
            } else {
                result = EOL + commentString + "Unknown Proxy Object Type: " + theObject.getClass().getName();
            }
        }
        return result;
    }

    /**
     * Appends the argument list to the object name. With no anchor and zero flags the list is
     * "()". Otherwise the list holds the anchor image, or ANY when there is no anchor, then a
     * comma and the flags text joined by the language's or-operator.
     */
    private String formatProxyObject(IMappedTestObject mto, MethodSpecification anchor, long flags, boolean forMonitor) {
        String result = getTestObjectName(mto, forMonitor);
        
        if (FtDebug.DEBUG) {
            debug.verbose("\tobject name: " + result);
        }
        
        // The anchor is rendered nested at depth 0. An empty image counts as no anchor, so it
        // cannot produce "(,flags)".
        String anchorText = (anchor != null ? image(anchor, true, 0, forMonitor) : null);
        if (anchorText != null && anchorText.equals("")) {
            anchorText = null;
        }
        if (anchorText == null && flags == 0L) {
            result += "()";
        } else {
            result += "(" + (anchorText != null ? anchorText : "ANY") + ","
                          + ScriptCommandFlags.getFlagsText(flags, langManager.getOrOperator()) + ")";
        }
        return result;
    }

    /**
     * Only a SpyMappedTestObject with a non-null id is looked up in the current object map. A hit
     * replaces it, and otherwise the object is returned unchanged. Any other object, or a session
     * with no map, passes through untouched.
     */
    private Object getMappedObject(Object theObject) {
        if (theObject != null && objectMap != null
            && theObject instanceof SpyMappedTestObject) {
            // Attempt to find the matching object in the current object map
            // and replace it on success. If it is not in the object map,
            // the object is used as is.
            IMappedTestObject mto = (IMappedTestObject )theObject;
            String mapId = mto.getId();
            if (mapId != null) {
                IMappedTestObject temp = objectMap.find(mapId);
                if (temp != null) {
                    mto = temp;
                }
            }
            theObject = mto;
        }
        return theObject;
    }

    /**
     * Renders a call whose receiver is the image of another spec: receiver, dot, method name and
     * then the arguments. A null object gives a plain call. Each part receives as depth the column
     * reached so far.
     */
    private String formatObjectCall(MethodSpecification methodSpec, boolean nested, int depth, boolean forMonitor) {
        
        Object theObject = methodSpec.getObject();
        String result = "";
        if (!nested && !forMonitor) {
            result = langManager.getScriptStatementIndent();
        }
        if (theObject == null) {
            result += langManager.fixMethodNameCasing(methodSpec.getMethod()) + "(";
            result += formatArgs(methodSpec.getArgs(),
                                 false, nested, depth + result.length(), forMonitor) + ")";

        } else if (theObject instanceof MethodSpecification) {
            // The receiver is rendered nested, so it carries no indent or terminator of its own.
            MethodSpecification spec = (MethodSpecification )theObject;
            
            //  A cast target is wrapped in parentheses so that the call applies to the cast result.
            if (spec.getSpecificationType() != MethodSpecification.CAST) {
                result += image(spec, true, depth + result.length(), forMonitor);
            } else {
                result += "(" + image(spec, true, depth + result.length(), forMonitor) + ")";
            }
            result += "." + langManager.fixMethodNameCasing(methodSpec.getMethod()) + "(";
            result += formatArgs(methodSpec.getArgs(),
                                 false, true, depth + result.length(), forMonitor) + ")";
            
        } else {
            result += EOL + commentString + "Unknown Proxy Object Type: " + theObject.getClass().getName();
        }
        if (!nested) {
            result += endStatement;
        }
        return result;
    }

    /**
     * Renders method(args) with the method name cased by the language manager, adding the indent
     * and terminator only at top level.
     */
    private String formatScriptCall(MethodSpecification methodSpec, boolean nested, int depth, boolean forMonitor) {
        String result = "";
        if (!nested && !forMonitor) {
            result = langManager.getScriptStatementIndent();
        }
        result += langManager.fixMethodNameCasing(methodSpec.getMethod()) + "(";
        result += formatArgs(methodSpec.getArgs(),
                             false, nested, depth + result.length(), forMonitor) + ")";
        if (!nested) {
            result += endStatement;
        }
        return result;
    }
    
    /**
     * Writes "new" followed by the class name exactly as given and its constructor arguments.
     */
    private String formatValueConstructor(String className, Object[] args, boolean nested, int depth, boolean forMonitor) {
        String result = "";
        if (!nested && !forMonitor) {
            result = langManager.getScriptStatementIndent();
        }
        result += "new " + className + "(";
        result += formatArgs(args,
                             false, nested, depth + result.length(), forMonitor) + ")";
        if (!nested) {
            result += endStatement;
        }
        return result;
    }
    
    /**
     * Writes the class name, then the array suffix, then the elements inside braces. With a suffix
     * of "[]" and elements 1 and 2, this gives new int[]{ 1, 2 }.
     */
    private String formatArrayConstructor(String className, Object[] elements, boolean nested, int depth, boolean forMonitor) {
        String result = "";
        if (!nested && !forMonitor) {
            result = langManager.getScriptStatementIndent();
        }
        result += "new " + className + arrayString + "{ ";
        result += formatArgs(elements,
                             false, nested, depth + result.length(), forMonitor) + " }";
        if (!nested) {
            result += endStatement;
        }
        return result;
    }

    /**
     * Builds target = value, with an optional type declaration produced by the language manager.
     * For script output the target name is encoded first, while the monitor sees the raw name.
     */
    private String formatAssignment(String target, Object[] args, String type, boolean nested, int depth, boolean forMonitor,boolean isArray) {
        String decl = "";
        if (!nested && !forMonitor) {
            decl = langManager.getScriptStatementIndent();
        }
        if (!forMonitor) {
            target = ScriptEncodingManager.getEncodingManager().getEncodedString(target);
        }
        if (type != null && !type.equals("")) {
            decl += langManager.getTypeDeclaration(type, target,isArray);
        } else {
            decl += target;
        }
        decl += " = ";
        // Exactly one argument is required. Any other count replaces the statement with a block
        // comment about the malformed assignment.
        if (args == null || args.length != 1) {
            decl =  ("/*** <Malformed assignment to " + target + " ignored.> ***/");
            if (!nested) {
                decl += EOL;
            }
        } else {
            int localDepth = depth + decl.length();
            // When the text before the value already goes past column 40, the value moves to a
            // continuation line indented by the statement indent plus three spaces. Depth then
            // restarts at the indent length plus four. Example: depth 0 with 45 characters written
            // breaks the line, and with an 8-character indent the new depth is 12.
            if (localDepth > 40) {
                decl += langManager.getLineContinuationString() + EOL
                        + langManager.getScriptStatementIndent()
                        + spaces.substring(0, 3);
                localDepth = langManager.getScriptStatementIndent().length() + 4;
            }
            decl += formatArgs(args, false, true, localDepth, forMonitor);
            if (!nested) {
                decl += endStatement;
            }
        }
        return decl;
    }
    
    /**
     * Built on first use and kept for the session. It maps the class names of initial values,
     * primitive and wrapper names alike, to typed datapool accessor names.
     */
    private HashtableEx datapoolTypeMap = null;
    
    /**
     * Produces a datapool read of the named column and picks the accessor from the runtime class
     * of the initial value. Example: an Integer gives dpInt("col"), cased by the language manager.
     * An unmapped class such as java.util.Date gives the generic dpValue("col") wrapped in a cast
     * to that class name. The column name is escaped as a string literal.
     */
    private String formatDatapoolRef(String columnName, Object initialValue, Object[] enumLiterals, boolean nested, int depth, boolean forMonitor) {

        String result = "";
        if (!nested && !forMonitor) {
            result = langManager.getScriptStatementIndent();
        }
        if (datapoolTypeMap == null) {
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
        // Only an initial value whose class is not in the map produces a cast target; a mapped
        // class leaves castTo null.
        if (initialValue != null) {
            String clsName = initialValue.getClass().getName();
            dpName = (String )datapoolTypeMap.get(clsName);
            if (dpName == null) {
                dpName = "dpValue";
                String nom = clsName;
                int lastDot = nom.lastIndexOf('.');
                // Value classes directly in the script package lose their package prefix before
                // the cast. "com.bravoria.test.ft.script.Foo" has its last dot at 27 and becomes
                // "Foo". A class in a subpackage has a later dot and keeps its full name. The
                // second branch does the same for the 24-character capitalized prefix.
                if (nom.startsWith("com.bravoria.test.ft.script.") && lastDot == 27) {
                    nom = nom.substring(28);
                } else if (nom.startsWith("Rational.Test.Ft.Script.") && lastDot == 23) {
                    nom =  nom.substring(24);
                }
                castTo = nom;
            }
        }
        // With no initial value, the string accessor is used.
        if (dpName == null) {
            dpName = "dpString";
        }
        String dpCall = langManager.fixMethodNameCasing(dpName) + "(\"" + addEscChars(columnName) + "\")"; 
        if (castTo == null) {
            result += dpCall; 
        } else {
            // The language manager decides the cast syntax placed around the accessor call.
            result += langManager.getCastAction(dpCall, castTo);
        }
        if (!nested) {
            result += endStatement;
        }
        return result;
    }
    
    /**
     * Only the script log id is recognized, which gives getLog().method(args). Any other id gives
     * a block comment that names the id.
     */
    private String formatPredefinedObject(int id, String method, Object[] args, boolean nested, int depth, boolean forMonitor) {
        
        String result = "";
        if (!nested && !forMonitor) {
            result += langManager.getScriptStatementIndent();
        }
        if (id == MethodSpecification.SCRIPT_LOG) {
            result += "getLog()." + method + "(";
            result += formatArgs(args,
                                 false, nested, depth + result.length(), forMonitor) + ")";
        } else {
            result = "/*** Invalid Predefined Script Object Type: " + id + " ***/";
        }
        if (!nested) {
            result += endStatement;
        }
        return result;
    }

    //  Generates a cast of the nested MethodSpecification's image to the given type.
    private String formatCast(MethodSpecification castSpec, boolean nested, int depth, boolean forMonitor) {
        String result = "";
        if (!nested && !forMonitor) {
            result += langManager.getScriptStatementIndent();
        }

        Object theObject = castSpec.getObject();
        // The cast type comes from the spec's method field and is written in parentheses directly
        // before the nested image, as in (String) followed by that image. A source that is not a
        // spec gives a block comment naming its class.
        if (theObject instanceof MethodSpecification) {
            result += "(" + castSpec.getMethod() + ")";
            result += image((MethodSpecification )theObject, true, depth + result.length(), forMonitor);
        } else {
            result += "/*** Unknown Cast Source: " + theObject.getClass().getName() + " ***/";
        }
        
        if (!nested) {
            result += endStatement;
        }
        return result;        
    }
     
    /**
     * Writes the name, "VP(", the anchor image if any, and ")". The name is encoded for script
     * output only, and the anchor is rendered nested at depth 0.
     */
    private String formatVpMethod(String vpName, Object data, MethodSpecification anchor, boolean nested, int depth, boolean forMonitor) {
        String result = "";
        if (!nested && !forMonitor) {
            result += langManager.getScriptStatementIndent();
        }
        
        if (!forMonitor) {
            vpName = ScriptEncodingManager.getEncodingManager().getEncodedString(vpName);
        }

        result += vpName + "VP(";
        String anchorText = (anchor != null ? image(anchor, true, 0, forMonitor) : null);
        if(anchorText != null)
        	result += anchorText;
        result += ")";
        
        if (!nested) {
            result += endStatement;
        }
        return result;        
    }
    
    //  Verification points are generated using the 'VP' idiom followed by a call to "performTest".
    private String formatPerformTest(String vpName, Object data, MethodSpecification anchor, boolean nested, int depth, boolean forMonitor) {
        String result = "";
        if (!nested && !forMonitor) {
            result += langManager.getScriptStatementIndent();
        }
        
        if (!forMonitor) {
            vpName = ScriptEncodingManager.getEncodingManager().getEncodedString(vpName);
        }

        result += vpName + "VP(";
        String anchorText = (anchor != null ? image(anchor, true, 0, forMonitor) : null);
        if(anchorText != null)
        	result += anchorText;
        // The prefix is the same as in formatVpMethod, and the call gets a language-cased
        // performTest with an empty argument list.
        result += ")." + langManager.fixMethodNameCasing("performTest") + "()";
        
        if (!nested) {
            result += endStatement;
        }
        return result;        
    }

    //  This formats a performTest method call with the assumption that is has variable args.
    private String formatPerformTest(String vpName, Object data, MethodSpecification anchor, Object[] args, boolean nested, int depth, boolean forMonitor) {
        String result = "";
        if (!nested && !forMonitor) {
            result += langManager.getScriptStatementIndent();
        }
        
        if (!forMonitor) {
            vpName = ScriptEncodingManager.getEncodingManager().getEncodedString(vpName);
        }

        result += vpName + "VP(";
        String anchorText = (anchor != null ? image(anchor, true, 0, forMonitor) : null);
        if(anchorText != null)
        	result += anchorText;
        // The arguments follow the performTest name in one list, formatted with the depth this
        // method received.
        result += ")." + langManager.fixMethodNameCasing("performTest") + "(";
        result += formatArgs(args,false, nested, depth, forMonitor) + ")";
        if (!nested) {
            result += endStatement;
        }
        return result;        
    }
    

    /**
     * Joins the arguments with ", " and turns each into literal text. null becomes the language's
     * null word, a String is quoted and escaped, primitives use toString, a nested spec goes
     * through image, and Point, Color and DPoint become helper calls. A registered value class
     * becomes the spec its factory returns, and anything else becomes a comment. trueDepth is the
     * indentation for continuation lines, capped at 40. length tracks the current column for
     * wrapping.
     */
    private String formatArgs(Object [] args, boolean trace, boolean nested, int depth, boolean forMonitor) {  
        String result = "";
        if (args != null) {
            int trueDepth = depth;
            // Example: depth 55 with three arguments first emits a line break and uses indentation
            // 40. With a single argument, no leading break is added.
            if (trueDepth > 40)  {
                trueDepth = 40;
                if (args.length > 1) {
                    result += endLineArgStatement + spaces.substring(0, trueDepth);
                }
            }
            int length = trueDepth; 
            String value = null;
            if (trace) {
                debug.verbose("\targ count[" + args.length + "]");
            }
            for (int index = 0; index < args.length; index++) {
                Object o = args[index];
                value = null;
                // Each branch sets value, and the wrap checks below rely on it being non-null.
                if (o == null) {
                    value = getNullReservedWord();
                } else if (o instanceof String) {
                    value = "\"" +  addEscChars(o.toString()) + "\"";
                } else if (FtReflection.isPrimitive(o.getClass())) {
                    value = o.toString();
                } else {
                    Class c = o.getClass();
                    // Class equality is exact, so a subclass of MethodSpecification is not
                    // rendered as a spec here.
                    if (c.equals(MethodSpecification.class)) {
                        value = image((MethodSpecification )o, true, length, forMonitor);
                    } else if (o instanceof java.awt.Point) {
                        java.awt.Point pt = (java.awt.Point )o;
                        value = langManager.fixMethodNameCasing("atPoint(") + pt.x + "," + pt.y + ")";
                    } else if (o instanceof java.awt.Color) {
                        java.awt.Color color = (java.awt.Color )o;
                        value = langManager.fixMethodNameCasing("atColor(") + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")";
                    } else if (o instanceof com.bravoria.test.ft.value.DPoint) {
                        com.bravoria.test.ft.value.DPoint pt = (com.bravoria.test.ft.value.DPoint )o;
                        value = langManager.fixMethodNameCasing("atDPoint(") + pt.getX() + "," + pt.getY() + ")";
                    } else if(hasRegisteredValueFactory(o.getClass())) { 
                        // hasRegisteredValueFactory has already confirmed that the manager
                        // implements IValueFactoryProvider, which makes this cast valid.
                        IValueFactoryProvider ivfp = (IValueFactoryProvider )RegisteredConverters.managerForClass(o.getClass());
                        value = image(ivfp.getValueFactory(o), true, length, forMonitor);
                    } else {
                        value = EOL + commentString + Message.fmt("scriptgen.unknown_param_type", o); 
                    }
                }
                int valueLength = value.length();
                // A value that would push the line past column 70 moves to a continuation line,
                // but only if it fits there. Example: trueDepth 20, length 50 and a 25-character
                // value give 75 > 70 and 45 ≤ 70, so the line breaks. A 60-character value would
                // still pass 70 after a break (80), so it stays on the current line.
                if (length + valueLength > 70 && (trueDepth + valueLength) <= 70) {
                    result += endLineArgStatement + spaces.substring(0, trueDepth);
                    length = trueDepth;
                }
                
                result += value;
                // The separator counts toward the column, but only between arguments.
                if (index + 1 < args.length) {
                    result += ", ";
                    length += 2;
                }
                length += value.length();
                // After a value takes the line past column 60, the next argument starts a new
                // line. The last argument never triggers this, so the closing parenthesis stays on
                // its line. Example: length 62 after the second of three arguments gives a break,
                // and length resets to trueDepth.
                if (length > 60 && index != args.length-1) {
                    //  Wrap the remaining arguments onto a new line, indented to the argument depth.
                    result += (endLineArgStatement + spaces.substring(0, trueDepth));
                    length = trueDepth;
                }
                if (trace) {
                    debug.verbose("\targ[" + value + "]");
                }
            }
        }
        return result;
    }
    
    /**
     * Returns true only when RegisteredConverters knows the class and its manager implements
     * IValueFactoryProvider. The interface is checked by name.
     */
    private boolean hasRegisteredValueFactory(Class cls) {
        if(! RegisteredConverters.isRegisteredClassName(cls))
            return false;
        if(FtReflection.isInterfaceOf(RegisteredConverters.managerForClass(cls), 
                                      "com.bravoria.test.ft.sys.IValueFactoryProvider"))  
            return true;
        else
            return false;
    }
    
     
    /**
     * Both names come from the script definition: the monitor gets the base name and script output
     * the full test object name.
     */
    private String getTestObjectName(IMappedTestObject mto, boolean forMonitor) {
        IScriptDefinition scriptDef = (IScriptDefinition )script;
        if (forMonitor) {
            return scriptDef.getTestObjectNameBase(mto);
        } else {
            return scriptDef.getTestObjectName(mto);
        }
    }

    /**
     * True only for a non-null object that has no parent.
     */
    private boolean isTopLevel(IMappedTestObject mto) {
        if (mto != null && mto.getParent() == null) {
            return true;
        } else {
            return false;
        }
    }

    //  Escapes the text for use as a string argument in the script language.
    private String addEscChars(String text) {
        // Used for string arguments and datapool column names.
        return langManager.formatStringArguments(text);
    }

    /**
     * The language's literal for null, written for null arguments.
     */
    private String getNullReservedWord() {
        return langManager.getNullReservedWord();
    }

    /**
     * Builds the context comment lines for the object's ancestry, with the top-level window first.
     * Ancestors already commented at the same depth in earlier calls are skipped. It returns null
     * when nothing new needs a comment, and formatProxyCall then writes no comment lines. A null
     * object logs a stack trace and returns an empty string.
     */
    private String getMtoComment(IMappedTestObject mto) {
    	
        if (mto == null) {
            debug.stackTrace("null IMappedTestObject", new RuntimeException(), FtDebug.ERROR);
            return "";
        }

        //  The last comment id depth is used to:
    	//  1.  Save the last mto element's id at this level.
        //  2.  Check that any depth greater than the current one is erased

        Vector path = new Vector(24);
        // The path holds the object first and its top-level ancestor last.
        IMappedTestObject parent = mto;
        do {
        	path.addElement(parent);
        	parent = parent.getParent();
        } while(parent != null);
        
        // The id array and the object library are set up together on the first comment request.
        if (commentIds == null) {
    		commentIds = new String [64];
    		for (int i = 0; i < commentIds.length; i++) 
    			commentIds[i] = null;
    		library = ObjectLibrary.getObjectLibrary();
        }

        int pathLength = path.size();
        
        //  Clear the previous mto ids that are below the current depth.
        String mtoId = mto.getId();
        // The stored ids are reset unless the path is a single top-level object with a null id or
        // one equal to the stored top-level id. Example: with a previous depth of 3 and a new path
        // length of 2, slots 2 and 3 are cleared and lastCommentDepth becomes 2.
        if (pathLength != 1 || (mtoId != null && !mtoId.equals(commentIds[0]))) {
	        for(int i = pathLength; i <= lastCommentDepth; i++) 
	        	commentIds[i] = null;
	        lastCommentDepth = pathLength;
        }
        
        IMappedTestObject element;
        int index;
        String id;
        boolean isTopLevel;
        String result = "";
        String stmt = "";
        boolean first = true;
        // Walks from the top-level element (index 0) down to the object itself.
        for(int i = pathLength-1; i >= 0; i--) {
        	element = (IMappedTestObject)path.get(i);
        	id = element.getId();
        	index = pathLength - i - 1;
        	// An element is commented only if its id differs from the id stored at its depth, and
        	// only when it is the top level or a context object in the library. Successive
        	// comments are joined with EOL.
        	if(index < commentIds.length && id != null && !id.equals(commentIds[index])) {
	        	if((index == 0 || library.isContextTestObject(element))) {
        			isTopLevel = (index == 0);
        			if (!first)
						result += EOL;
        			first = false;
	        		stmt = getMtoCommentText(element, isTopLevel);
	        		result += stmt;
	        	}
        	}
        	// Each element's id is stored whether or not it was commented, so an unchanged
        	// ancestor is skipped on the next call.
        	commentIds[index] = id;
        }
        return (result.length() != 0 ? result : null);
    }

    /**
     * Expands either the top-level or the nested template, with placeholders resolved against mto
     * and the statement indent passed along. A template that fails to load is replaced by a
     * built-in default, and an error goes to the monitor. The bytes are turned into a String with
     * the platform default charset.
     */
    private String getMtoCommentText(IMappedTestObject mto, boolean isTopLevel) {
        
        if (FtDebug.DEBUG) {
            debug.debug("getMtoComment: " + mto.getSimpleDescription() + ": " + isTopLevel);
        }
         
        // The resolver and placeholder processor are shared by the top-level and nested comments.
        if (commentPlaceholders == null) {
            commentResolver = new MtoResolvePlaceholder();
            commentPlaceholders = new Placeholders(commentResolver);
        }
        // Each template is loaded only once per generator, so later calls reuse the same bytes,
        // including a default chosen after a failure.
        if (isTopLevel) {
	        if (commentTopLevel == null) {
	            try {
	                commentTopLevel = langManager.getCommentTopLevelTemplateFile();
	            } catch (Exception exc) {
	                String def = EOL + commentString + "Window Context: %mto:title%";
	                
	                commentTopLevel = def.getBytes();
	                monitorError(Message.fmt("scriptgen.no_top_level_comment_template"));
	                if (FtDebug.DEBUG) {
	                    debug.stackTrace("No top level comment template:", exc, FtDebug.WARNING);
	                }
	            }
	        }
	        // The resolver must point at this object before process runs, because the processor
	        // resolves placeholders through it.
	        commentResolver.updateMappedTestObject(mto);
	        return commentPlaceholders.process(new String(commentTopLevel), langManager.getScriptStatementIndent());
        } else {
	        if (commentNested == null) {
	            try {
	                commentNested = langManager.getCommentNestedTemplateFile();
	            } catch (Exception e) {
	                String def = commentString + " %mto:comment% : %mto:{comment}%";
	                commentNested = def.getBytes();
	                monitorError(Message.fmt("scriptgen.no_nested_comment_template"));
	            }
	        }
	        commentResolver.updateMappedTestObject(mto);
	        return commentPlaceholders.process(new String(commentNested), langManager.getScriptStatementIndent());
        }
    }
    
    /**
     * Adds the method specification object which defines the method call in the script. 
     * @param methodSpecification  
     */
    public void addMethodSpecification(MethodSpecification methodSpecification) {
        // methodSpecs exists only after start, so calling this earlier throws an Error instead of
        // queuing the spec.
        if (methodSpecs == null) {
            throw new Error(Message.fmt("scriptgen.session_not_started"));
        }
        if (methodSpecification != null) {
            methodSpecs.addElement(methodSpecification);
        } else {
            debug.error("Attempt to add a null method specification ignored");
        }
    }

    /**
     * Adds a grouped set of method specifications
     */
    public void addMethodSpecification(MethodSpecification [] methodSpecification) {
        // A null array is ignored. Each element goes through the single-spec method, so null
        // elements are logged and skipped, and before start the first element throws.
        if (methodSpecification == null) {
            return;
        }
        for (int index = 0; index < methodSpecification.length; index++) {
            addMethodSpecification(methodSpecification[index]);
        }
    }

	/**
	 * Flushes queued specs into the script without completing the script I/O, so the session can
	 * go on and stop later.
	 */
	public void writeSessionCache() {
        emitMethodSpecs();
	}

	/**
	 * Renders one spec in monitor form as a top-level statement and then strips every trailing
	 * CRLF. A multi-line comment keeps its inner line breaks and loses only the final ones.
	 */
	public String getMonitorImage(MethodSpecification methodSpecification) {
        String image = image(methodSpecification, false, 0, true);   
        while (image != null && image.endsWith(EOL)) {
            image = image.substring(0, image.length() - EOL.length());
        }
        return image;
	}
    
	/**
	 * Prints to the monitor when one exists. Any Throwable from getting the monitor or printing is
	 * swallowed, so comment generation continues with the default template.
	 */
	private void monitorError(String message) {
		try {
			IMonitor mon = Monitor.getMonitor();
			if (mon != null) {
				mon.println(0, message);
			}
		} catch (Throwable t) {
		}
	}
	
	/**
	 * Returns the project name given to start, which is null before any session.
	 */
	public String getProjectName() {
		return project;
	}
	
	/**
	 * Returns the path of the script file, or null when no script has been set by start.
	 */
	public String getScriptName() {
		if (script!=null)
			return script.getScriptFile().getPath();
		else
			return null;
	}
}
