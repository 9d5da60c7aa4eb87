/*
 * Fills in Java-specific values for the placeholders of a new script's template, and hands every
 * other placeholder to the shared logic in ScriptResolvePlaceholder. resolve() handles three
 * groups itself: package declarations for the script, helper, helper superclass and utility class;
 * the helper's superclass import; and the keyword-steps comment block. For namespace placeholders
 * it returns an empty string. The keyword-steps block is built as one multi-line Javadoc-style
 * string and then passed through processKeywordSteps and removeHtmlTags, which strip markup and
 * drop lines that end up empty.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.keyword.KeywordRecordStore;
import com.bravoria.test.ft.script.IScript;
import com.bravoria.test.ft.util.FileManager;

import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Class to populate generic setupscript.template content
 * for a new script, Java specific.
 *
 */
public class ScriptResolveJavaPlaceholder extends ScriptResolvePlaceholder implements IScriptResolvePlaceholder {

    /**
     * Prefix of each line inside the keyword-steps comment block; processKeywordSteps and
     * removeHtmlTags also compare whole lines against it to spot lines with no content.
     */
    private static final String KEYWORD_STEPS_LINE_START = "\t\t * ";
    private static final String CRLF = "\r\n";
  
    public ScriptResolveJavaPlaceholder() {
        setDefaultSpacing("\t");
    }

    public ScriptResolveJavaPlaceholder(IScript script) {
        super(script);
        // Stores the " * " prefix as the doc comment, which the base class puts in front of each
        // continuation line of the "properties" placeholder.
        super.setDocComment(getComment(false));
        setDefaultSpacing("\t");
    }

    public ScriptResolveJavaPlaceholder(IScript script, boolean simplifiedScript) {
        super(script, simplifiedScript);
        super.setDocComment(getComment(false));
        setDefaultSpacing("\t");
    }

    private String getPackageDeclaration()
    {
        // A null or empty script package gives no declaration at all; for "tests.login" the result
        // is "package tests.login;".
        if (getScriptPkgOrNspace() == null || getScriptPkgOrNspace().equals(""))
            return "";
        else
            return new StringBuffer("package ").append(getScriptPkgOrNspace()).append(";").toString();
    }

    private String getHelperPackageDeclaration()
    {
        if (getHelperPkgOrNspace() == null || getHelperPkgOrNspace().equals(""))
            return "";
        else
            return new StringBuffer("package ").append(getHelperPkgOrNspace()).append(";").toString();
    }

    private String getHelperSuperPackageDeclaration()
    {
        // Needs the helper superclass to be set, because lastIndexOf is called on it with no null
        // check.
        String helperSuper = getHelperSuperClass();
        String helperSuperPkgOrNspace = getHelperSuperPkgOrNspace();
        // A qualified superclass name takes priority: its package comes from
        // FileManager.stripFileSuffix, and the separately set helper-super package is used only
        // for an unqualified name.
        if (helperSuper.lastIndexOf('.') >= 0)
            return new StringBuffer("package ").append(FileManager.stripFileSuffix(helperSuper)).append(";").toString();
	    else if ((helperSuperPkgOrNspace == null) || (helperSuperPkgOrNspace.equals("")))
            return "";
        else
        	return new StringBuffer("package ").append(helperSuperPkgOrNspace).append(";").toString();
    }

    private String getLibraryPackageDeclaration()
    {
    	String library = getLibraryClass();
		String libraryPkgOrNspace = getLibraryPkgOrNspace();
        // Same rule as for the helper superclass: a qualified library class name wins over the
        // separately set library package, and the library class must be non-null.
        if (library.lastIndexOf('.') >= 0)
            return new StringBuffer("package ").append(FileManager.stripFileSuffix(library)).append(";").toString();
        else if ((libraryPkgOrNspace == null) || (libraryPkgOrNspace.equals("")))
            return "";
        else
        	return new StringBuffer("package ").append(libraryPkgOrNspace).append(";").toString();
    }

    /* (non-Javadoc)
	 * @see com.bravoria.test.ft.recorder.ScriptResolvePlaceholder#getEndStatement()
	 */
	public String getEndStatement() {
		return ";" + CRLF;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.recorder.ScriptResolvePlaceholder#getComment()
	 */
	public String getComment(boolean mainComment) {
		if (mainComment) {
			return "// ";
		} else {
			// The non-main form is the prefix of a line inside a block comment; the constructors
			// store it as the doc comment.
			return " * ";
		}
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.recorder.ScriptResolvePlaceholder#getEndLineArgStatement()
	 */
	public String getEndLineArgStatement() {
		return CRLF;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.recorder.ScriptResolvePlaceholder#getArrayString()
	 */
	public String getArrayString() {
		return "[]";
	}

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.recorder.ScriptResolvePlaceholder#resolve(java.lang.String, java.lang.String, int)
     */
    public String resolve(String placeholder, String argument, int line) {
        
        String lc = placeholder.toLowerCase(Locale.ENGLISH);
        String arg = argument.toLowerCase(Locale.ENGLISH);
        
        // These two arguments are checked before the placeholder name, so they resolve to an empty
        // string whatever the placeholder is.
        if ((arg.equals("endnamespacedeclaration")) ||
            (arg.equals("namespacedeclaration"))) {
            // Java has no namespaces, so these placeholders resolve to nothing
            return "";
        } else if (arg.equals("packagedeclaration")) { 
            // A "packagedeclaration" argument on any other placeholder name matches no branch and
            // ends up in the base class resolve.
            if (lc.equals("script")) { 
                return getPackageDeclaration();
            } else if (lc.equals("helper")) {
                return getHelperPackageDeclaration();
            } else if (lc.equals("helpersuper") || lc.equals("helpersuperclass")) {
	            return getHelperSuperPackageDeclaration();
            } else if (lc.equals("utilityclass")) {    		
	            return getLibraryPackageDeclaration();
            } 
        // Remove the helper super import declaration if no helper super class is set
        } else if ((lc.equals("helper")) && (arg.equals("superclassimportdeclaration"))) {
	        String superClass = getHelperSuperClass();
	        
	        // No import is written when the superclass is unset or is the built-in default name
	        // that the base class's "extends" placeholder falls back to.
	        if ((superClass != null) && (!superClass.equals("")) && (!superClass.equals("RationalTestScript"))) {
	        	return new StringBuffer("import ").append(superClass).append(";").toString();
	        }
	        return ""; 
        // start KeywordRecording
        } else if ((lc.equalsIgnoreCase("script")) && (arg.equalsIgnoreCase("keywordsteps"))) {
        	boolean keywordRecording = false;
        	
			try {
				// Any failure while checking the recording state, errors included, counts as not
				// recording, so the placeholder line is deleted instead of aborting template
				// resolution.
				keywordRecording = KeywordRecordStore.isKeywordRecording();
			} catch (Throwable e) {}
        	
        	if (keywordRecording) {
	        	// Keyword '<Keyword NAME>' Steps:\r\n
	        	// \t\t * f.name ('arg')\r\n
	        	// \t\t *  
	        	// \t\t */
    	    	
	        	String temp = new StringBuffer("/**").append(CRLF)
	        				.append("\t\t * Keyword '").append(KeywordRecordStore.getSelectedKeyword()).append("' Steps: ").append(CRLF)
	        				.append(KEYWORD_STEPS_LINE_START).toString();
	        	
	        	String[] lines = KeywordRecordStore.getKeywordsStepsText(KeywordRecordStore.getSelectedKeyword());
	        	
	        	if (lines != null) {
	        		for (int i = 0; i < lines.length; i++) {
	        			String step = new StringBuffer(CRLF).append("\t\t * ").append(lines[i]).toString();
	        			temp = temp.concat(step);
	        		}
	        	}
	        	
	        	temp = temp.concat(CRLF).concat("\t\t */");
	        	
	        	return processKeywordSteps(temp);
        	} else {
        		// Marker string that tells the template processor to drop the whole line, used
        		// here when no keyword is being recorded.
        		return "*** DELETE LINE CONTAINING THIS PLACEHOLDER ***";
        	}
        }
        // end KeywordRecording
        return super.resolve(placeholder, argument, line);
    }
    
    // start KeywordRecording
    private String processKeywordSteps(String keywordSteps) {
    	
    	String newLine = "";
    
    	// With returnDelims true, every CR and LF comes back as its own token, so blank lines
    	// never produce empty tokens and the delimiters can simply be skipped.
    	StringTokenizer strTokenizer = new StringTokenizer(keywordSteps, CRLF, true);
    	
    	while (strTokenizer.hasMoreTokens()) {
    		String token = strTokenizer.nextToken();
    		if (token.equals("\r") || token.equals("\n"))
    			continue;
    		// The bare " * " separator line is kept as it is; the same text produced by tag
    		// stripping is discarded in removeHtmlTags.
    		if (token.equals(KEYWORD_STEPS_LINE_START)) {
    			newLine = newLine.concat(new StringBuffer(token).append(CRLF).toString());
    			continue;
    		}
    		String temp = removeHtmlTags(token);
    		// A step that strips down to nothing is left out, so the output holds only lines with
    		// content, each ending in CRLF.
    		if (!temp.equals("")) {
    			newLine = newLine.concat(new StringBuffer(temp).append(CRLF).toString());
    		}
    	}
    	
    	return newLine;
    }
    
    private String removeHtmlTags(String line) {

    	String newLine = "";
    	boolean inTag = false;

    	// Tokenising on '<' and '>' with delimiters returned lets inTag turn on and off; the text
    	// between a '<' and the next '>' is dropped. For example, "\t\t * <b>Click</b> OK" becomes
    	// "\t\t * Click OK". An unclosed '<' drops the rest of the line.
    	StringTokenizer strTokenizer = new StringTokenizer(line, "<>", true);

    	while (strTokenizer.hasMoreTokens()) {
    		String token = strTokenizer.nextToken();
    		if (token.equals("<")) {
    			inTag = true;
    			continue;
    		} else if (token.equals(">")) {
    			inTag = false;
    			continue;
    		}

    		newLine = newLine.concat((!inTag) ? token : "");		
    	}

    	// A step line that held only markup shrinks to the bare prefix and is returned empty, so
    	// the caller leaves it out.
    	if (newLine.equals(KEYWORD_STEPS_LINE_START))
    		newLine = "";

    	return newLine;
    }
    // end KeywordRecording

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.recorder.ScriptResolvePlaceholder#getComponentModel()
     */
    public String getComponentModel() {
        return "Java";
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.recorder.ScriptResolvePlaceholder#getNamespaceLeadingWhitespace()
     */
    public String getNamespaceLeadingWhitespace() {
    	// Java has no namespaces, so nothing is indented under one.
    	return "";
    }
    
}
