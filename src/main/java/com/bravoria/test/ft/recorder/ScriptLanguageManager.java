/*
 * Picks a placeholder resolver and a template set from the script's language code ("java", "vb" or
 * "cs"), then supplies the language-dependent pieces of generated code: statement endings, comment
 * markers, indentation, string escaping, type declarations, casts, operators and null words. Most
 * getters delegate to the resolver, and the template getters load bytes through TemplateManager.
 * The four-argument constructor also creates either a VisualScriptModelIo or a ScriptIo and
 * initializes it from a template, a model or an existing script. The language string, resolver and
 * casing flag are set once in the constructor and are read by every later call.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.script.IScript;
import com.bravoria.test.ft.sys.TestObjectMgr;
import com.bravoria.test.ft.util.StringUtilities;
import com.bravoria.test.ft.value.converters.IMapCanonicalNameToType;
import com.bravoria.test.util.IServiceBroker;
import com.bravoria.test.util.ServiceBroker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

//
// This class is the interface to language specific processing for
// the script generation process.
// The language specific logic is provided by a placeholder resolver
// chosen according to the script language.
//
public class ScriptLanguageManager
{
	private IScriptResolvePlaceholder resolver     = null;
	private ScriptIo                  scriptIo     = null;
	private VisualScriptModelIo       modelIo      = null;
	private IScript                   script       = null;
	private TemplateManager           templates    = null;
	private String                    scriptLanguage = null;	
	private boolean                   usePascalCasing = true;

	private static IMapCanonicalNameToType signatureConverter;
	private static final String START_STATEMENT_JAVA = "\t\t";
	private static final String START_STATEMENT_VB  = "        ";
	private static final String START_STATEMENT_CS   = "\t\t";

	public ScriptLanguageManager(String project, IScript script)
	{
		this.script   = script;
		// Any other language code leaves resolver null and usePascalCasing true; the
		// string-building methods then fall back to empty results or to VB-style defaults.
		scriptLanguage = script.getLanguage();

		if (scriptLanguage.equals("java"))
		{
			resolver = new ScriptResolveJavaPlaceholder(script);
			usePascalCasing = false;
		}
		else if (scriptLanguage.equals("vb"))
		{
			resolver = new ScriptResolveVBPlaceholder(script);
		}
		else if (scriptLanguage.equals("cs"))
		{
			resolver = new ScriptResolveCSharpPlaceholder(script);
		}

		// Templates are looked up by project and language for every language code, including
		// unrecognized ones.
		templates = new TemplateManager(project, scriptLanguage);
	}

    public ScriptLanguageManager(String project, IScript script, boolean newScript, boolean isNotModel) throws IOException
    {
        this(project, script);
        
        // Only one of modelIo and scriptIo is created and the other stays null, so callers must
        // use the getter that matches isNotModel.
        if (!isNotModel)
        	modelIo   = new VisualScriptModelIo(script, resolver);
        else
            scriptIo  = new ScriptIo(script.getScriptFile());

        if (newScript)
        {
        	// For a new script only the text path is seeded from the script template; a new model
        	// is not initialized here.
        	if (isNotModel)
            	scriptIo.initializeFromTemplate(templates.getScriptTemplateFile(), resolver);
        }
        else
        {
        	// For an existing script, the model path reads the saved model, and the text path
        	// parses the script file with the resolver.
        	if (!isNotModel)
				modelIo.initializeFromModel();
			else
				scriptIo.initializeFromScript(resolver);	
        }		
    }
    
    // Some languages capitalize the first letter of method names, some don't,
    // so fix the casing in accordance with language.
    public String fixMethodNameCasing(String methodName)
	{
		// methodName must be non-empty, because charAt(0) fails on "". Example: "clickButton"
		// becomes "ClickButton" for VB or C#, and "ClickButton" becomes "clickButton" for Java.
		StringBuffer m = new StringBuffer(methodName);
		char firstChar = (usePascalCasing) ? Character.toUpperCase(m.charAt(0)) : Character.toLowerCase(m.charAt(0));
		m.setCharAt(0, firstChar);
		return m.toString();	
	}
    
    public IScriptResolvePlaceholder getScriptResolvePlaceholder()
	{
		return resolver;
	}

    public ScriptIo getScriptIo()
	{
		return scriptIo;
	}

    public VisualScriptModelIo getModelIo()
	{
		return modelIo;
	}

   	// End statement
	public String getEndStatement()
	{
		return resolver.getEndStatement();
	}

    public String getComment(boolean mainComment)
	{
	    return resolver.getComment(mainComment);
	}

    public String getEndLineArgStatement()
	{
		return resolver.getEndLineArgStatement();
	}

    public int getScriptInsertBefore()
	{
		return resolver.getScriptInsertBefore();
	}

    public int getScriptPauseInsertBefore()
	{
		return resolver.getScriptPauseInsertBefore();
	}

	public String getScriptStatementIndent()
	{
		// Java and C# use two tabs and VB uses eight spaces, with unknown languages falling to the
		// VB value, plus the resolver's namespace whitespace. A C# script inside a namespace
		// therefore gets three tabs.
		if (scriptLanguage.equals("java"))
			return START_STATEMENT_JAVA + resolver.getNamespaceLeadingWhitespace();
		else if (scriptLanguage.equals("cs"))
			return START_STATEMENT_CS + resolver.getNamespaceLeadingWhitespace();

		return START_STATEMENT_VB + resolver.getNamespaceLeadingWhitespace();
	}

	public String getArrayString()
	{
		return resolver.getArrayString();
	}

	public String getComponentModel()
	{
		return resolver.getComponentModel();
	}

	public byte[] getCommentTopLevelTemplateFile() throws FileNotFoundException, IOException
	{
		// Template getters return file contents as bytes, while getHelperTemplateFile returns the
		// File, because initializeFromTemplate takes a File.
		File file = templates.getCommentTopLevelTemplateFile();
		return templates.loadTemplate(file);
	}

	public byte[] getCommentNestedTemplateFile() throws FileNotFoundException, IOException
	{
		File file = templates.getCommentNestedTemplateFile();
		return templates.loadTemplate(file);
	}

	public byte[] getHelperMethodTemplateFile() throws FileNotFoundException, IOException
	{
		File file = templates.getHelperMethodTemplateFile();
		return templates.loadTemplate(file);
	}

	public byte[] getHelperVpTemplateFile() throws FileNotFoundException, IOException
	{
		File file = templates.getHelperVpTemplateFile();
		return templates.loadTemplate(file);
	}

	public File getHelperTemplateFile() throws FileNotFoundException, IOException
	{
		return templates.getHelperTemplateFile();
	}

	public String formatStringArguments(String text)
	{
		// An unrecognized language returns the empty string.
		String result = "";

		if (scriptLanguage.equals("java") || scriptLanguage.equals("cs"))
			result = formatJavaAndCSharpStringArguments(text);
		else if (scriptLanguage.equals("vb"))
			result = formatVBStringArguments(text);

		return result;
	}

	public String getNullReservedWord()
	{
		String result = "null";

		// Only VB has a different null word; all other languages get "null".
		if (scriptLanguage.equals("vb"))
			result = "Nothing";

		return result;
	}
    
	/**
	 * Produces the body of a Java or C# string literal. Quotes, backslashes and control characters
	 * become backslash escapes, and characters flagged false by verifyCharsInCodepage are replaced
	 * with the encoding manager's form. Example: a"b with a tab becomes a\"b\t.
	 */
	private String formatJavaAndCSharpStringArguments(String text)
	{
		StringBuffer buff = new StringBuffer();
		int length = text.length();
        boolean[] codepageValid = StringUtilities.verifyCharsInCodepage(text);
		for (int i=0; i<length; i++)
		{
			char ch = text.charAt(i);
			switch (ch)
			{
				case '\"':
					buff.append("\\\"");
					break;
				case '\\':
					buff.append("\\\\");
					break;
				case '\b':
					buff.append("\\b");
					break;
				case '\f':
					buff.append("\\f");
					break;
				case '\n':
					buff.append("\\n");
					break;
				case '\r':
					buff.append("\\r");
					break;
				case '\t':
					buff.append("\\t");
					break;
				default:
                    if ((i <= codepageValid.length) && !codepageValid[i]) 
                        buff.append(ScriptEncodingManager.getEncodingManager().getEncodedCharacter(ch));     
                    else                            
                        buff.append(ch);
					break;
			}
		}
		return buff.toString();	
	}

	/**
	 * VB has no backslash escapes, so each control character or quote closes the literal,
	 * concatenates a ControlChars constant and reopens it. Example: a tab inside "ab" yields a" &
	 * ControlChars.Tab & "b. Backslashes pass through unchanged, and no codepage check is made.
	 */
	private String formatVBStringArguments(String text)
	{
		StringBuffer buff = new StringBuffer();
		int length = text.length();
		for (int i=0; i<length; i++)
		{
			char ch = text.charAt(i);
			switch(ch)
			{
				case '\b':
					buff.append("\" & ControlChars.Back & \"");
					break;
				case '\t':
					buff.append("\" & ControlChars.Tab & \"");
					break;
				case '\n':
					buff.append("\" & ControlChars.Lf & \"");
					break;
				case '\f':
					buff.append("\" & ControlChars.FormFeed & \"");
					break;
				case '\r':
					buff.append("\" & ControlChars.Cr & \"");
					break;
				case '\"':
					buff.append("\" & ControlChars.Quote & \"");
					break;
				default:
					buff.append(ch);
					break;
			}

		}
		return buff.toString();	
	}

	public String getTypeDeclaration(String type, String target, boolean isArray)
	{
		String result = "";
		// Example: type "String", target "names", isArray true gives "String[] names" for Java or
		// C#, and "Dim names() As String" for VB.
		if (scriptLanguage.equals("java") || scriptLanguage.equals("cs"))
		{
			// Append either [] or nothing
			result = type + (isArray ? "[]" : "") + " " + target;
		}
		else if (scriptLanguage.equals("vb"))
		{
			// Append nothing or ()
			result = "Dim " + target + (isArray ? "()" : "") + " As " + type;
		}
		return result;
	}

	public String getLineContinuationString()
	{
		// VB continues a statement over lines with a trailing underscore; the other languages need
		// no marker.
		return (scriptLanguage.equals("vb")) ? "_" : "";
	}

	public String getCastAction(String castSource, String toType)
	{
		// Example: source x and type Foo give "CType(x, Foo)" for VB and "(Foo)x" otherwise.
		return (scriptLanguage.equals("vb")) ? "CType("  + castSource + ", " + toType + ")" :
											   "(" + toType + ")" + castSource;
	}

	public String getOrOperator()
	{
		return (scriptLanguage.equals("vb")) ? " OR " : "|";
	}

	static
	{
		// Looks up the signature converter through the service broker once, when the class loads;
		// it is used only for Java in getTestObjectClassName.
		IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
		signatureConverter = (IMapCanonicalNameToType) serviceBroker.findService(IMapCanonicalNameToType.class.getName());
	}

	// Map a canonical test object name to the test object class name used in scripts.
	// Java scripts use the signature converter service, other languages use the
	// "Net" component model mapping.
	public String getTestObjectClassName(String canonicalName)
	{
		if (scriptLanguage.equals("java"))
			return signatureConverter.getTypeNameForCanonicalName(canonicalName);

		return TestObjectMgr.getTestObjectClassNameForCanonicalName(canonicalName, "Net");
	}

}
