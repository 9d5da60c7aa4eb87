package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.ObjectNotInMapException;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.converters.IMapCanonicalNameToType;
import com.bravoria.test.util.IServiceBroker;
import com.bravoria.test.util.ServiceBroker;

import java.io.File;
import java.util.Enumeration;

/**
 * Builds the script helper file from the script definition, adding one method per test object
 * found in the object map and one entry per verification point.
 */
public class ScriptHelper
{
   protected static FtDebug debug = new FtDebug("scriptgen");

   private static IMapCanonicalNameToType signatureConverter;

   private IScriptDefinition scriptDef    = null;
   private String            project      = null;
   private ObjectMap         objectMap    = null;

   static
   {
		IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
		signatureConverter = (IMapCanonicalNameToType) serviceBroker.findService(IMapCanonicalNameToType.class.getName());
   }

   // Constructor
   public ScriptHelper(IScriptDefinition scriptDef, String project, ObjectMap objectMap)
   {
		this.scriptDef = scriptDef;
		this.project   = project;
		this.objectMap = objectMap;

		if (scriptDef == null)
			throw new RationalTestException(Message.fmt("helper.invalid_scriptdef"));

		// A null map is accepted only when the definition names no test objects, because
		// generateHelper then never calls objectMap.find.
		if ((objectMap == null) && hasTestObjectEntries(scriptDef))
			throw new RationalTestException(Message.fmt("helper.invalid_objectmap"));
   }

   /**
    * A null enumeration counts as empty, the same as one with no elements.
    */
   private boolean hasTestObjectEntries(IScriptDefinition scriptDef)
   {
		Enumeration<?> enumeration = scriptDef.getTestObjectNames();
		if (enumeration != null && enumeration.hasMoreElements())
				return true;
		else
				return false;
   }

   /**
    * The map path is project and map name joined with no separator in between, so project must
    * supply any trailing separator.
    */
   public ScriptHelper(IScriptDefinition scriptDef, String project)
   {
		if (scriptDef == null)
				throw new RationalTestException(Message.fmt("helper.invalid_scriptdef"));

		// If the object map does not exist for this project
		// throw an exception only if there are test object names specified
		// in the script def.
		String mapName = project + scriptDef.getMapName();
		objectMap = ObjectMap.load(new File(mapName));
		if ((objectMap == null) && hasTestObjectEntries(scriptDef))
				throw new RationalTestException(Message.fmt("helper.invalid_objectmap"));

		this.scriptDef = scriptDef;
		this.project   = project;
   }

   // Generate the script helper file
   // Note: If the object is not in the map, we mark the entry
   //       in the scriptdef as deleted from the map.
   //       This code returns true if we modified the scriptdef.
   public boolean generateHelper() throws Exception
   {
   		if (FtDebug.DEBUG)
			debug.debug("Generate script helper");

		boolean modifiedScriptDef = false;
		// Creating the language manager also opens the ScriptIo for the helper file used below.
		ScriptHelperLanguageManager langManager = new ScriptHelperLanguageManager(project, scriptDef);
		IScriptResolvePlaceholder resolver = langManager.getScriptResolvePlaceholder();
   		resolver.setHelperSuperClass(scriptDef.getHelperSuperClass());
   		resolver.setHelperMap(scriptDef.getMapName());
   		ScriptIo helper = langManager.getScriptIo();
   		helper.initializeFromTemplate(langManager.getHelperTemplateFile(), resolver);

   		// Every helper method and verification point entry is inserted before this one line, read
   		// once after the template is loaded.
   		int line = resolver.getHelperInsertBefore();
   		byte[] helperMethodTemplate = langManager.getHelperMethodTemplateFile();

		// Iterate over test object names in script def & add them
		// to the helper file.
   		Enumeration<?> nodeNames = scriptDef.getTestObjectNames();
   		while ((nodeNames != null) && (nodeNames.hasMoreElements()))
   		{
			String nodeName = (String) nodeNames.nextElement();
			String mapId    = scriptDef.getMapId(nodeName);

			if (FtDebug.DEBUG)
				debug.debug("Helper: add: " + nodeName + ": " + mapId);

		   	// A missing object, whether thrown or returned as null, marks the entry deleted
		   	// instead of stopping generation.
		   	IMappedTestObject mto = null;
			try
			{
				mto = objectMap.find(mapId);
			}
			catch (ObjectNotInMapException e)
			{
				mto = null;

				if (FtDebug.DEBUG)
				debug.debug("ScriptHelper: generateHelper: object not in map: " + mapId);
			}

			if (mto != null)
			{
				String helperName = ScriptEncodingManager.getEncodingManager().getEncodedString(nodeName);
				String typeName   = langManager.getTestObjectClassName(mto.getTestObjectClassName());

				// Strips the interface package in its Java or .NET spelling, so
				// "com.bravoria.test.ft.object.interfaces.X" becomes "X".
				if (typeName.startsWith("com.bravoria.test.ft.object.interfaces."))
					typeName = typeName.substring(typeName.lastIndexOf(".") + 1);
				else if (typeName.startsWith("Rational.Test.Ft.Object.Interfaces."))
					typeName = typeName.substring(typeName.lastIndexOf(".") + 1);

                if (FtDebug.DEBUG)
    				debug.debug("Type name to insert in scripthelper: " + typeName);

				// The resolver must hold this object's name, type and mapping before the insert,
				// because the method template is resolved against it.
				resolver.setHelperMethodName(helperName, typeName);
				resolver.setMappedTestObject(mto);
				helper.insertTemplateBeforeLine(helperMethodTemplate, resolver, line);

				// Ensure that the deleted from map flag is set false
				if (scriptDef.isDeletedFromMap(nodeName))
				{
					// The flag is cleared and reported only when it was set, so an unchanged
					// definition still returns false.
					scriptDef.setDeletedFromMap(nodeName, false);
					modifiedScriptDef = true;
				}
			}
			else
			{
				// Marked and reported as modified even if the entry was already flagged deleted.
				scriptDef.setDeletedFromMap(nodeName, true);
				modifiedScriptDef = true;
			}
   		}

   		// Iterate over VP names in script def & add them
   		// to the helper file.
   		byte[] helperVpTemplate = langManager.getHelperVpTemplateFile();
   		Enumeration<?> vpNames = scriptDef.getVpNames();
   		while ((vpNames != null) && (vpNames.hasMoreElements()))
   		{
			String vpName  = (String) vpNames.nextElement();
			// Verification point names get the same encoding as helper method names.
			vpName = ScriptEncodingManager.getEncodingManager().getEncodedString(vpName);

			resolver.setHelperVpName(vpName);
			helper.insertTemplateBeforeLine(helperVpTemplate, resolver, line);
		}
		// Called only after every insert has been made.
		helper.complete();

		// Return true if we modified the script def
		return modifiedScriptDef;
	}
}
