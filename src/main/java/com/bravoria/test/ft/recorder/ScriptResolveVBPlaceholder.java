/*
 * Supplies the VB.NET forms of statement endings, comments, line continuation and array syntax,
 * and resolves the namespace open and close placeholders for the script, helper, helper superclass
 * and utility class. The package and namespace declaration arguments both produce a "Namespace"
 * line. Every other placeholder is passed to ScriptResolvePlaceholder. Opening a namespace sets
 * the shared static inNamespace flag and closing one clears it, so the indentation reported by
 * resolveNamespaceLeadingWhitespace depends on the order in which those placeholders appear in the
 * template.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.script.IScript;

import java.util.Locale;

/**
 * VB generic (default) ScriptResolvePlaceholder template class.
 *
 */
public class ScriptResolveVBPlaceholder extends ScriptResolvePlaceholder implements IScriptResolvePlaceholder {

    public ScriptResolveVBPlaceholder() {
        // Four spaces are the indentation used inside a namespace and for the extra padding in
        // property listings.
        setDefaultSpacing("    ");
    }

    public ScriptResolveVBPlaceholder(IScript script) {
        super(script);
        // Stores "' " as the doc comment, so continuation lines of property listings are written
        // as VB comments.
        super.setDocComment(getComment(false));        
        setDefaultSpacing("    ");
    }

    private String getNamespaceDeclaration(String nameSpace) {
        if (nameSpace == null || nameSpace.equals("")) 
            return "";
        else {
        	// The shared flag is set only when a namespace is actually written; for an empty or
        	// null name the flag is left as it was.
        	setInNamespace(true);
            return new StringBuffer("Namespace ").append(nameSpace).append("\r\n").toString();
        }
    }

    private String getEndNamespaceDeclaration(String nameSpace) {
        // The flag is cleared even when the name is empty and no "End Namespace" line is written.
        setInNamespace(false);
        if (nameSpace == null || nameSpace.equals("")) 
            return "";
        else
            return new StringBuffer("End Namespace\r\n").toString();
    }

    private String getNamespaceDeclaration() {
        return getNamespaceDeclaration(getScriptPkgOrNspace());
    }

    private String getEndNamespaceDeclaration() {
        return getEndNamespaceDeclaration(getScriptPkgOrNspace());
    }

    private String getHelperNamespaceDeclaration() {
        return getNamespaceDeclaration(getHelperPkgOrNspace());
    }

    private String getHelperEndNamespaceDeclaration() {
        return getEndNamespaceDeclaration(getHelperPkgOrNspace());
    }

    private String getHelperSuperNamespaceDeclaration() {
        return getNamespaceDeclaration(getHelperSuperPkgOrNspace());
    }

    private String getHelperSuperEndNamespaceDeclaration() {
        return getEndNamespaceDeclaration(getHelperSuperPkgOrNspace());
    }

    private String getLibraryNamespaceDeclaration() {
        return getNamespaceDeclaration(getLibraryPkgOrNspace());
    }

    private String getLibraryEndNamespaceDeclaration() {
        return getEndNamespaceDeclaration(getLibraryPkgOrNspace());
    }

    public String getEndStatement() {
        return "\r\n";
    }
    
    public String getComment(boolean mainComment) {
        // VB has one comment form, so the main and non-main forms are the same.
        return "' ";
    }

    public String getEndLineArgStatement() {
        // Ends a line with the VB continuation character so that an argument list can go on onto
        // the next line.
        return " _ \r\n";       
    }

    public String getArrayString() {
        return "() ";
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.recorder.ScriptResolvePlaceholder#resolve(java.lang.String, java.lang.String, int)
     */
    public String resolve(String placeholder, String argument, int line) {     
         String lc = placeholder.toLowerCase(Locale.ENGLISH);
         String arg = argument.toLowerCase(Locale.ENGLISH);

         if (lc.equals("script"))
         {

            // "packagedeclaration" is treated the same as "namespacedeclaration", so a template
            // written with package placeholders still produces VB namespaces.
            if ((arg.equals("packagedeclaration")) ||
                (arg.equals("namespacedeclaration")))
            {	                  
               return getNamespaceDeclaration();
            }
            else if (arg.equals("endnamespacedeclaration"))
            {
               return getEndNamespaceDeclaration();
            }

         }
         else if (lc.equals("helper"))
         {

            if ((arg.equals("packagedeclaration")) ||
                (arg.equals("namespacedeclaration")))
            {
               return getHelperNamespaceDeclaration();
            }
            else if (arg.equals("endnamespacedeclaration"))
            {
               return getHelperEndNamespaceDeclaration();
            }
         }
         else if (lc.equals("helpersuper") || 
         	lc.equals("helpersuperclass"))
         {
            if ((arg.equals("packagedeclaration")) ||
                (arg.equals("namespacedeclaration")))
            {              
               return getHelperSuperNamespaceDeclaration();
            }
            else if (arg.equals("endnamespacedeclaration"))
            {        
               return getHelperSuperEndNamespaceDeclaration();
            }
         }
	     else if (lc.equals("utilityclass"))
		 {         	            
            if ((arg.equals("packagedeclaration")) ||
                (arg.equals("namespacedeclaration")))
            {
               return getLibraryNamespaceDeclaration();
            }
            else if (arg.equals("endnamespacedeclaration"))
            {
               return getLibraryEndNamespaceDeclaration();
            }
         }

         // Arguments not matched above, including unrecognised ones under these four placeholder
         // names, go to the shared resolver.
         return super.resolve(placeholder, argument, line);
    }
       
    /* (non-Javadoc)
     * @see com.bravoria.test.ft.recorder.ScriptResolvePlaceholder#getComponentModel()
     */
    public String getComponentModel() {
        return "Net";
    }
    
    /* (non-Javadoc)
     * @see com.bravoria.test.ft.recorder.ScriptResolvePlaceholder#getNamespaceLeadingWhitespace()
     */
    public String getNamespaceLeadingWhitespace() {
    	// Depends only on the script's own namespace, not on the shared flag that
    	// resolveNamespaceLeadingWhitespace reads.
    	if (getScriptPkgOrNspace() != null && !getScriptPkgOrNspace().equals("")) {
            return getDefaultSpacing();
        } else {
            return "";
        }
    }

}
