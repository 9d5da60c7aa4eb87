/*
 * Turns a script file path into the text of its datastore's script template, with placeholders
 * filled in for that script. The OS path is mapped to a workspace file and a dotted script name is
 * built from its folders. The code climbs parent directories until it finds a valid datastore,
 * loads the script definition, and for Java scripts runs the template through Placeholders with a
 * Java resolver. A blank argument, no datastore, no definition, a non-Java language, a missing
 * template, or an exception while reading or processing the template each yield an empty string.
 */
package com.ibm.rational.test.ft.recorder.template;

import com.ibm.rational.test.ft.visualscript.codegen.IScriptTemplateResolve;
import com.bravoria.test.ft.recorder.IScriptResolvePlaceholder;
import com.bravoria.test.ft.recorder.Placeholders;
import com.bravoria.test.ft.recorder.ScriptEncodingManager;
import com.bravoria.test.ft.recorder.ScriptResolveJavaPlaceholder;
import com.bravoria.test.ft.recorder.TemplateManager;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;

import java.io.File;
import java.io.FileInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * The resolver to process a template file
 */
public class ScriptTemplateResolver implements IScriptTemplateResolve {

	/**
	 * Get the script name from the resource file
	 * 
	 * @param res the IResource to be used to get the name
	 * @return the name of the script
	 */
	private String getScriptName(IResource res) { 
		int length = 0;
		
		String ext = res.getFileExtension();
		
		if (ext != null) {
			// The extension and its dot are removed, e.g. "Login.java" becomes "Login"; a file
			// with no extension keeps its full name.
			length = res.getFileExtension().length()+1;
		}
		String script = res.getName().substring(0, res.getName().length() - length);
		StringBuffer buffer = new StringBuffer(script);
		// Each parent folder name and a dot are prefixed until the folder directly under the
		// project is reached, e.g. project/tests/Login.java gives "tests.Login" and a file at the
		// project root gives just "Login".
		while (res.getParent().getType() != IResource.PROJECT) {
			res = res.getParent();
			buffer.insert(0, res.getName() + "."); //$NON-NLS-1$
		}
		return buffer.toString();
	}
	
	/**
	 * Initialize the script
	 * 
	 * @param scriptName the name of the script
	 * @param file the script file
	 * @return the information from the initialized script.
	 */
	public String initializeScriptFromTemplate(String scriptName, String file) {
		String result = ""; //$NON-NLS-1$
		IScriptResolvePlaceholder resolver = null;
			
		if (file == null || file.trim().equals("")) //$NON-NLS-1$
			return result;
			
		if (scriptName == null || scriptName.trim().equals("")) //$NON-NLS-1$
			return result;  	
     			
		File filePath = new File(file);
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		// The absolute OS path is mapped to a workspace file so that the name follows the
		// workspace folder structure.
		IPath location = Path.fromOSString(filePath.getAbsolutePath());
		IFile iFile = workspace.getRoot().getFileForLocation(location);
		
		String script = getScriptName(iFile);
		String datastorePath = filePath.getParent();
		
		// Climbs from the file's directory until isValidDatastore accepts a folder; passing the
		// filesystem root leaves null and returns the empty result.
		while (datastorePath != null && !DatastoreDefinition.isValidDatastore(datastorePath))
			datastorePath = new File(datastorePath).getParent();
		
		if (datastorePath != null) {			
			IScriptDefinition scriptDef = ScriptDefinition.load(ScriptDefinition.getFile(datastorePath, script));
			if (scriptDef == null)
				return result;

			String scriptLanguage = scriptDef.getLanguage();
			
			// Only "java" gets a resolver; any other language leaves it null and returns "".
			if (scriptLanguage.equals("java"))                                         		//$NON-NLS-1$
				resolver = new ScriptResolveJavaPlaceholder(scriptDef, true);
				
		    if (resolver == null)
		    	return result;
		    
		    // The template file is chosen by datastore and script language.
		    TemplateManager templates = new TemplateManager(datastorePath, scriptLanguage);
			File template = templates.getScriptTemplateFile();
		     
			try {
				//read the template file
				if (template.exists()) {
					FileInputStream input = new FileInputStream(template);   
			        // The buffer is sized from the file length so the whole template is read in
			        // one call.
			        byte[] bytes = new byte[(int)template.length()];
				    input.read(bytes, 0, bytes.length);
				    input.close();
				    Placeholders placeholders = new Placeholders(resolver, true, true);
					ScriptEncodingManager encodingManager = ScriptEncodingManager.getEncodingManager();		
	   			    // The bytes are decoded through the encoding manager, then the placeholders
	   			    // are replaced using the resolver built from the script definition.
	   			    result = placeholders.process(encodingManager.readEncodedBytes(bytes, false));  		
				}
			} catch (Exception e){}
		} 
		return result;                                                                                       		
	} 

}
