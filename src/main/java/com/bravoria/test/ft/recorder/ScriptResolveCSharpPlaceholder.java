/*
 * Resolves template placeholders for C# scripts, wrapping script, helper, helper superclass and
 * utility class output in a namespace block when the base class reports a package or namespace
 * name. resolve lowercases the placeholder and its argument, handles the opening and closing
 * namespace arguments for those four targets, and passes everything else to
 * ScriptResolvePlaceholder. The opening declaration sets the in-namespace flag and the closing one
 * clears it, so templates emit them as a pair in that order. It also supplies C# statement
 * terminators, comment markers, the array suffix and the "Net" component model.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.script.IScript;

import java.util.Locale;

public class ScriptResolveCSharpPlaceholder extends ScriptResolvePlaceholder implements IScriptResolvePlaceholder
{
	// Constructors
	public ScriptResolveCSharpPlaceholder()
	{
			// The no-argument form sets only the tab spacing; it has no script and no doc comment.
			setDefaultSpacing("\t");
	}

	public ScriptResolveCSharpPlaceholder(IScript script)
	{
			super(script);
			// Doc comments in generated C# use the "/// " marker returned for non-main comments.
			super.setDocComment(getComment(false));
			setDefaultSpacing("\t");
	}

	private String getNamespaceDeclaration(String nameSpace)
	{
			String namespaceDecl = "";

			// A null or empty name yields "" and leaves the flag unchanged. Example: "Tests"
			// yields "namespace Tests", a CRLF, then "{" and a CRLF.
			if (nameSpace != null && !nameSpace.equals(""))
			{
					namespaceDecl = "namespace " + nameSpace + "\r\n" +
									"{" + "\r\n";
					setInNamespace(true);
			}

			return namespaceDecl;
	}

	private String getEndNamespaceDeclaration(String nameSpace)
	{
			String endNamespaceDecl = "";

			// The flag is cleared even when no namespace was opened.
			setInNamespace(false);

			// Close the namespace only if one was given
			if (nameSpace != null && !nameSpace.equals(""))
			{
					endNamespaceDecl = "\r\n}\r\n";
			}
			return endNamespaceDecl;
	}

	private String getNamespaceDeclaration()
	{
			return getNamespaceDeclaration(getScriptPkgOrNspace());
	}

	private String getEndNamespaceDeclaration()
	{
			return getEndNamespaceDeclaration(getScriptPkgOrNspace());
	}

	private String getHelperNamespaceDeclaration()
	{
			return getNamespaceDeclaration(getHelperPkgOrNspace());
	}

	private String getHelperEndNamespaceDeclaration()
	{
			return getEndNamespaceDeclaration(getHelperPkgOrNspace());
	}

	private String getHelperSuperNamespaceDeclaration()
	{
			return getNamespaceDeclaration(getHelperSuperPkgOrNspace());
	}

	private String getHelperSuperEndNamespaceDeclaration()
	{
			return getEndNamespaceDeclaration(getHelperSuperPkgOrNspace());
	}

	private String getLibraryNamespaceDeclaration()
	{
			return getNamespaceDeclaration(getLibraryPkgOrNspace());
	}

	private String getLibraryEndNamespaceDeclaration()
	{
			return getEndNamespaceDeclaration(getLibraryPkgOrNspace());
	}

	// Language specific overrides
	public String getEndStatement()
	{
			return ";\r\n";
	}

	public String getComment(boolean mainComment)
	{
			if (mainComment)
					return "// ";
			else
					return "/// ";
	}

	public String getEndLineArgStatement()
	{
			return "\r\n";
	}

	// Get the characters used to imply an array or array vs. scalar type difference
	public String getArrayString()
	{
			return "[] ";
	}

	// Resolve a placeholder found in the script
	public String resolve(String placeholder, String argument, int line)
	{
			String lc = placeholder.toLowerCase(Locale.ENGLISH);
			// argument must be non-null. Matching ignores case, so "Helper" with
			// "NamespaceDeclaration" selects the helper namespace.
			String arg = argument.toLowerCase(Locale.ENGLISH);

			if (lc.equals("script"))
			{
					if (arg.equals("packagedeclaration") || arg.equals("namespacedeclaration"))
							return getNamespaceDeclaration();
					else if (arg.equals("endnamespacedeclaration"))
							return getEndNamespaceDeclaration();
			}
			else if (lc.equals("helper"))
			{
					if (arg.equals("packagedeclaration") || arg.equals("namespacedeclaration"))
							return getHelperNamespaceDeclaration();
					else if (arg.equals("endnamespacedeclaration"))
							return getHelperEndNamespaceDeclaration();
			}
			else if (lc.equals("helpersuper") || lc.equals("helpersuperclass"))
			{
					if (arg.equals("packagedeclaration") || arg.equals("namespacedeclaration"))
							return getHelperSuperNamespaceDeclaration();
					else if (arg.equals("endnamespacedeclaration"))
							return getHelperSuperEndNamespaceDeclaration();
			}
			else if (lc.equals("utilityclass"))
			{
					if (arg.equals("packagedeclaration") || arg.equals("namespacedeclaration"))
							return getLibraryNamespaceDeclaration();
					else if (arg.equals("endnamespacedeclaration"))
							return getLibraryEndNamespaceDeclaration();
			}

			// Otherwise let the base class resolve it
			return super.resolve(placeholder, argument, line);
	}

	// Get component model
	public String getComponentModel()
	{
			return "Net";
	}

	// Get the leading whitespace for statements inside a namespace
	public String getNamespaceLeadingWhitespace()
	{
			// Only the script's own namespace decides indentation: one default tab when it is set,
			// and nothing otherwise.
			if (getScriptPkgOrNspace() == null || getScriptPkgOrNspace().equals(""))
				return "";
			else
				return getDefaultSpacing();
	}
}
