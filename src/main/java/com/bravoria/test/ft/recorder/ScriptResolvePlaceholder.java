/*
 * Resolves the language-neutral placeholders of a new script template, such as names, packages,
 * insertion points, helper metadata and test-object properties. Subclasses override resolve() for
 * language-specific arguments and delegate here, and anything still unresolved goes on to
 * DefaultResolvePlaceholder. The constructor splits the script's qualified name into a simple name
 * and a package, and builds the helper package from the configured helper data-store location.
 * Callers set helper, superclass, library and mapped-test-object details with setters before
 * resolving. Resolving the insert-before placeholders records the template line numbers, which
 * callers read back later through the getters.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.script.IScript;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;

import java.util.Date;
import java.util.Locale;

/**
 * Class to handle setupscript.template content
 * insertion for a new script.
 *
 */
public abstract class ScriptResolvePlaceholder extends DefaultResolvePlaceholder implements IScriptResolvePlaceholder {

     private String scriptName = null;
     private String scriptPkgOrNspace = null;
     private String helperPkgOrNspace = null;
	 /**
	  * Package or namespace of the helper's superclass; it is used only when the superclass name
	  * itself has no dot.
	  */
	 private String helperSuperPkgOrNspace = null;

     private String helperMethodName = null;
     private String helperTestObjectInterface = null;
     private String helperVpName = null;
     private String helperMapName = null;

     private String helperSuperClass = null;
     /**
      * Prefix written in front of each continuation line of the "properties" output; subclasses
      * set it from their non-main comment form.
      */
     private String docComment = null;

	 private String libraryPkgOrNspace = null;
     private String libraryClass = null;

     /**
      * When this is null, the "testobject" and "map" placeholders skip this class and go straight
      * to the superclass resolver.
      */
     private IMappedTestObject mto = null;

     /**
      * Each insert-before index stays -1 until its placeholder is resolved, and then holds the
      * template line where it appeared.
      */
     private int scriptInsertBefore = -1;
     private int scriptPauseInsertBefore = -1;
     private int helperInsertBefore = -1;
     private int helperInsertRunMainBefore = -1;
     private int helperInsertTestMainBefore = -1;
     private String defaultSpacing = "\t";

     /**
      * Static, so one namespace flag is shared by every instance; the last namespace open or close
      * from any resolver decides the indentation.
      */
     private static boolean inNamespace = false;
 
     private boolean simplifiedScript = false;

    /** Default constructor
     */
    public ScriptResolvePlaceholder() {}

    /**
     * With a null script every name and package stays null.
     */
    public ScriptResolvePlaceholder(IScript script) {

        String name;
        String scriptPkg;
        String helperPkg;
        int sep;

        simplifiedScript = false;

        if (script != null)
        {
            // Evaluate script package
            name = script.getScriptName();
            // Splits on the last dot: "suite.login.LoginTest" gives the name "LoginTest" and the
            // package "suite.login".
            sep = name.lastIndexOf('.');
            if (sep < 0)
            {
                scriptName = name;
                scriptPkg = "";
            }
            else
            {
                scriptName = name.substring(sep+1);
                scriptPkg = name.substring(0, sep);
            }
            scriptPkgOrNspace = scriptPkg;

            // Evaluate recorder datastore package (location + script pkg)
            helperPkg = FileManager.getFileDataStoreLocation(FileManager.HELPER_LOCATION);
            // A script with no package uses the helper location unchanged, which may be null.
            // Otherwise the package is appended to the location ("resources" becomes
            // "resources.suite.login"), or used alone when the location is empty.
            if (!scriptPkg.equals(""))
            {
                if ((helperPkg != null) && (!helperPkg.equals("")))
                {
                    helperPkg = new StringBuffer(helperPkg).append('.').append(scriptPkg).toString();
                }
                else
                    helperPkg = scriptPkg;
            }

			helperPkgOrNspace = helperPkg;

         }
    }

    public ScriptResolvePlaceholder(IScript script, boolean simplifiedScript) {
        // Runs the full name and package setup first, then records the simplified-script flag used
        // by the custom-imports placeholder.
        this(script);
        this.simplifiedScript = simplifiedScript;
    }

    // start KeywordRecording
	public void setDocComment(String docComment) {
		this.docComment = docComment;
	}
	// end KeywordRecording

    public String getScriptPkgOrNspace() {
        return scriptPkgOrNspace;
    }

    public String getHelperPkgOrNspace() {
        return helperPkgOrNspace;
    }

	public String getHelperSuperPkgOrNspace() {
		return helperSuperPkgOrNspace;
	}

    public void setHelperSuperPkgOrNspace(String helperSuperPkgOrNspace) {
        this.helperSuperPkgOrNspace = helperSuperPkgOrNspace;
    }

    public String getLibraryPkgOrNspace() {
        return libraryPkgOrNspace;
    }

    public void setHelperMap(String name) {
        helperMapName = name;
    }

    public String getHelperMap() {
        return helperMapName;
    }

    public void setHelperMethodName(String name, String testObjectInterface) {
        helperMethodName = name;
        helperTestObjectInterface = testObjectInterface;
    }

    public void setHelperVpName(String name) {
        helperVpName = name;
    }

    public void setMappedTestObject(IMappedTestObject mto) {
        this.mto = mto;
    }

    public void setHelperSuperClass(String helperSuperClass) {
        this.helperSuperClass = helperSuperClass;
    }

    protected String getHelperSuperClass() {
        return helperSuperClass;
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.recorder.IScriptResolvePlaceholder#getScriptInsertBefore()
     */
    public int getScriptInsertBefore() {
        return scriptInsertBefore;
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.recorder.IScriptResolvePlaceholder#getScriptPauseInsertBefore()
     */
    public int getScriptPauseInsertBefore() {
        return scriptPauseInsertBefore;
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.recorder.IScriptResolvePlaceholder#getHelperInsertBefore()
     */
    public int getHelperInsertBefore() {
        return helperInsertBefore;
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.recorder.IScriptResolvePlaceholder#getHelperInsertRunMainBefore()
     */
    public int getHelperInsertRunMainBefore() {
        return helperInsertRunMainBefore;
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.recorder.IScriptResolvePlaceholder#getHelperInsertTestMainBefore()
     */
    public int getHelperInsertTestMainBefore() {
        return helperInsertTestMainBefore;
    }

    public void setLibraryClass(String libraryClass)
    {
        this.libraryClass = libraryClass;
    }

    public String getLibraryClass()
    {
        return libraryClass;
    }

	public void setLibraryPkgOrNspace(String libraryPkgOrNspace)
    {
        this.libraryPkgOrNspace = libraryPkgOrNspace;
    }

    private String addCustomImportsSection() {
        if (simplifiedScript) {
            // Simplified scripts keep a marker line that can later be replaced with custom
            // imports; otherwise the line is deleted.
            return "//SimplifiedScriptCustomImports";
        } else {
    	    return "*** DELETE LINE CONTAINING THIS PLACEHOLDER ***";
        }
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.recorder.IScriptResolvePlaceholder#resolve(java.lang.String, java.lang.String, int)
     */
    public String resolve(String placeholder, String argument, int line) {

         String lc = placeholder.toLowerCase(Locale.ENGLISH);
         String arg = argument.toLowerCase(Locale.ENGLISH);

         if (lc.equals("script"))
         {
            if (arg.equals("name"))
                return scriptName;
            else if (arg.equals("fullname"))
            {
                // Gives "suite.login.LoginTest" when there is a package, and the bare name
                // otherwise.
                if ((scriptPkgOrNspace == null) ||
                    (scriptPkgOrNspace.equals("")))
                    return scriptName;
                else
                	return new StringBuffer(scriptPkgOrNspace).append(".").append(scriptName).toString();
            }
            else if (arg.equals("insertbefore"))
            {
                // Records where recorded script lines go, and deletes the placeholder line itself.
                scriptInsertBefore = line;
                return "*** DELETE LINE CONTAINING THIS PLACEHOLDER ***";
            }

            else if (arg.equals("customimports"))
            {
                return addCustomImportsSection();
            }

            else if (arg.equals("endsimplifiedscript"))
            {
                // Marker telling the template processor to stop at this point.
                return "*** IGNORE ANYTHING FOLLOWING THIS PLACEHOLDER ***";
            }

            else if (arg.equals("pauseinsertbefore"))
            {
                scriptPauseInsertBefore = line;
                return "*** DELETE LINE CONTAINING THIS PLACEHOLDER ***";
            }
             else if (arg.equals("firstmodified"))
             {
                 // One Date instance is used for both parts, so the date and time strings describe
                 // the same moment; both are formatted by the inherited getDate and getTime.
                 Date date = new Date();
                 return new StringBuffer().append(getDate(null, date)).append(" ").append(getTime(null, date)).toString();
             }

            // Package/namespace declarations are handled in the language specific subclasses.
            else if (arg.equals("package") || arg.equals("namespace")) {
                // Unlike the declaration placeholders, this returns the raw package string, which
                // may be empty or null.
                return this.scriptPkgOrNspace;
            }

         }
         else if (lc.equals("helper"))
         {
             // String.valueOf turns a null script name into the text "null" instead of throwing;
             // the result is the script name plus the helper class suffix from FileManager.
             if (arg.equals("name"))
                 return new StringBuffer(String.valueOf(scriptName)).append(FileManager.getHelperClassNameSuffix()).toString();
             else if (arg.equals("fullname"))
             {
             	String helperClassName = new StringBuffer(String.valueOf(scriptName)).append(FileManager.getHelperClassNameSuffix()).toString();
                 if ((helperPkgOrNspace == null) ||
                     (helperPkgOrNspace.equals("")))
                     return helperClassName;
                 else
                     return new StringBuffer(helperPkgOrNspace).append(".").append(helperClassName).toString();
             }
             else if (arg.equals("package"))
             {
                 return helperPkgOrNspace;
             }
             else if (arg.equals("extends") ||
                      arg.equals("inherits"))
             {
             	// An unset or empty superclass falls back to the default base class name.
             	if ((helperSuperClass != null) && (!helperSuperClass.equals("")))
			    	return helperSuperClass;
				else
             		return "RationalTestScript";
             }
		     else if (arg.equals("insertrunmain"))
             {
                 // These insertion points return an empty string instead of the delete marker, so
                 // the placeholder line stays in the output as a blank line.
                 helperInsertRunMainBefore = line;
                 return "";
             }
             else if (arg.equals("inserttestmaindeclaration"))
             {
                 helperInsertTestMainBefore = line;
                 return "";
             }
		     else if (arg.equals("insertbefore"))
             {
                 helperInsertBefore = line;
                 return "";
             }
             else if (arg.equals("methodname"))
             {
                 return helperMethodName;
             }
		     else if (arg.equals("testobjectinterfacename"))
		     {
			     return helperTestObjectInterface;
		     }
             else if (arg.equals("mapname"))
             {
                 return helperMapName;
             }
             else if (arg.equals("vpname"))
             {
                 return helperVpName;
             }
         }
         else if (lc.equals("helpersuper") || 
         	lc.equals("helpersuperclass"))
         {
             // Needs the helper superclass to be set; a name containing a dot is split through
             // FileManager, and otherwise the separately set package is used.
             String helperSuper = getHelperSuperClass();
	         if (arg.equals("name"))
		     {
    			if (helperSuper.lastIndexOf('.') >= 0)
		    		return FileManager.getScriptName(helperSuper);
			    else
				    return helperSuper;
    		 }
            else if (arg.equals("fullname"))
            {
               	return helperSuper;
            }
            else if (arg.equals("package"))
		    {
		    	if (helperSuper.lastIndexOf('.') >= 0)
			    	return FileManager.stripFileSuffix(helperSuper);
			    else
			    	return getHelperSuperPkgOrNspace();
    		}
         }
	     else if (lc.equals("utilityclass"))
		 {
		     // Needs the library class to be set, since lastIndexOf is called on it; the naming
		     // rules match the helper-superclass branch.
		     String library = getLibraryClass();
		     if (arg.equals("name"))
		     {
			     if (library.lastIndexOf('.') >= 0)
				     return FileManager.getScriptName(library);
			     else
				     return library;
		     }
           else if (arg.equals("fullname"))
            {
               	return library;
            }
		     else if (arg.equals("package"))
		     {
			     if (library.lastIndexOf('.') >= 0)
				     return FileManager.stripFileSuffix(library);
			     else
	                 return getLibraryPkgOrNspace();
		     }
         }
         else if (mto != null && (lc.equals("testobject") || lc.equals("map")))  // testobject or map keys
         {
            if (arg.equals("description"))
            {
                // An explicit "#description" property wins; otherwise a localized message is built
                // from the object's simple description and id.
                Object description = mto.getProperty("#description");
                if (description != null)
                    return description.toString();
                else
                {
                    return Message.fmt("record.helper.method_description",
                                       mto.getSimpleDescription(),
                                       mto.getId());
                }
            }
            else if (arg.equals("properties"))
            {
                String propsImage = "";
                boolean first = true;
                String[] props = mto.getPropertyNames();
                // A null property-name array gives zero iterations, and so an empty string.
                int len = (props != null) ? props.length : 0;

                for (int ii = 0; ii < len; ++ii)
                {
                    if (!mto.isArtificialProperty(props[ii]))
                    {
                        String padding = "";
 	                    // Extra indentation is added only for subclasses other than the Java one,
 	                    // and only when the helper package is set and is not "resources".
 	                    if (!(this instanceof ScriptResolveJavaPlaceholder)) {
	                        if ((this.getHelperPkgOrNspace() != null) && !this.getHelperPkgOrNspace().equals("") && !this.getHelperPkgOrNspace().equals("resources")) {              			
                                padding = getDefaultSpacing();
	                        }
 	                    }

                        if (!first)
                            propsImage = new StringBuffer(propsImage).append("\r\n").append(getDefaultSpacing()).append(padding).append(docComment).append("\t\t").toString();
                        first = false;
                        propsImage = new StringBuffer(propsImage).append(props[ii]).append(" : ").append(cleanPropertyText(mto.getProperty(props[ii]))).toString();
                    }
                }
                return propsImage;
            }
            else
            {
                // Any other argument is read as a property name of the mapped test object, matched
                // against the lowercased argument; a null value falls through to the superclass.
                Object prop = mto.getProperty(arg);
                if (prop != null)
                    return prop.toString();
            }
         }

         return super.resolve(placeholder, argument, line);
    }

    /**
    * Returns the given string to be safe for placing within a
    * comment field.
    */
    private String cleanPropertyText(Object property)
    {
        // A null property prints as "null", and a toString that returns null prints as "<null>".
        String result = (property != null) ? property.toString() : "null";

       if (result == null)
            result = "<null>";

        // Trim the length of very long property values to make the
        // script comments more readable
        if (result.length() > 80)
            result = new StringBuffer(result.substring(0, 80)).append(" ...").toString();

        // Normalize whitespace
        StringBuffer buff = null;
        // Each whitespace character other than a plain space, such as a tab or newline, becomes a
        // space, so the value stays on one comment line. The copy is made only when the first such
        // character is found.
        for (int ii = 0, length = result.length(); ii < length; ++ii)
        {
 	    char ch = result.charAt(ii);
 	    if (ch == ' ')
 		    continue;
            if (Character.isWhitespace(ch))
            {
                if (buff == null)
                    buff = new StringBuffer(result);
                buff.setCharAt(ii, ' ');
            }
        }
        if (buff != null)
            result = buff.toString();

        // Ensure that there isn't a comment delimeter in the text
        int loc = -1;
        while ((loc = result.indexOf("*/")) >= 0)
            result = new StringBuffer(result.substring(0, loc)).append("*\\/").append(result.substring(loc+2)).toString();

        return result;
    }

    public void setInNamespace(boolean inNamespace) {
        ScriptResolvePlaceholder.inNamespace = inNamespace;
    }

    public void setDefaultSpacing(String spacing) {
        this.defaultSpacing = spacing;
    }

    protected String getDefaultSpacing() {
        return this.defaultSpacing;
    }

    public String resolveNamespaceLeadingWhitespace() {
        // Reads the shared static flag that the namespace-declaration resolvers set, so it can
        // reflect another instance's last call.
        if (inNamespace) {
            return defaultSpacing;
        } else {
            return "";
        }
    }

}
