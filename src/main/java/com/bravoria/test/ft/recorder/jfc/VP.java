/*
 * Builds verification point names from a naming template, whose placeholders are filled from a
 * test object, a VP type and a description. The result becomes an identifier, and a numeric suffix
 * is added until the name is not already in the script definition that the record toolbar
 * supplies. The instance also stores a chosen name and a selected object for callers.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.recorder.IResolvePlaceholder;
import com.bravoria.test.ft.recorder.Placeholders;
import com.bravoria.test.ft.recorder.TemplateManager;
import com.bravoria.test.ft.recorder.VpResolvePlaceholder;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.vp.impl.FtVerificationPoint;

/**
 * Internal helper utility methods for the creation of VP object names.
 */
public class VP {
	static final String PROPERTIES = "properties";
	static final String STANDARD = "standardProperties";
	private static final String DEFAULT_TEMPLATE = "^%testobject:#description%_^%vp:type%";

	IRecordToolbar recordToolbar = null;
	
	String vpName = null;
	CachedTestObject obj = null;

	String templateText = null;
	
public VP(IRecordToolbar recordToolbar) {
	this.recordToolbar = recordToolbar;
}

public String getUniqueVPName(CachedTestObject testObj, String type, String description) {
	Placeholders placeholders = new Placeholders(getResolver(testObj, type, description));
	String original = placeholders.process(getTemplateText());
	// Capped three characters below the maximum, which leaves room for a suffix such as "_2" or
	// "_12".
	String base = ProxyUtilities.convertToIdentifier(original, FtVerificationPoint.MAX_VP_NAME_LENGTH - 3);
	String result = base;
	
	// Make sure this name is unique
	int version = 1;
	IScriptDefinition scriptDef = recordToolbar.getScriptDefinition();
	// The first suffix is "_2": if "btn_Text" and "btn_Text_2" both exist, the loop returns
	// "btn_Text_3".
	while (scriptDef.hasVpName(result))
		result = base + "_" + ++version;
	return result;
}

private IResolvePlaceholder getResolver(CachedTestObject testObj, String type, String description) {
	return new VpResolvePlaceholder(testObj, type, description);
} // getResolver

private String getTemplateText() {
	if (templateText == null) {
		// The default is set before the load, so any failure keeps it. The cached text means the
		// template file is read once per instance.
		templateText = DEFAULT_TEMPLATE;
		try {

			String language = recordToolbar.getScriptDefinition().getLanguage();
			TemplateManager tm = new TemplateManager(OptionManager.getString("rt.datastore"), language);
			
			byte[] b = tm.loadTemplate(tm.getVpNameTemplateFile());
			// Bytes are decoded with the platform default charset.
			templateText = new String(b);
		} catch (Throwable e) {
			new FtDebug("record").error("Get VP Name template failed");
		}
	}
	return templateText;
}

public String getVPName() {
	return vpName;
}

public void setVPName(String vpName) {
	this.vpName = vpName;
}

public IRecordToolbar getRecordToolbar() {
	return recordToolbar;
}

public CachedTestObject getSelectedObject() {
	return obj;
}

public void setSelectedObject(CachedTestObject obj) {
	this.obj = obj;
}

public boolean isNameAlreadyUsed(String name) {
	IScriptDefinition scriptDef = null;

	scriptDef = recordToolbar.getScriptDefinition();
	// A missing script definition counts as the name being free.
	if (scriptDef!=null && scriptDef.hasVpName(name)) {
		return true;
	}
	return false;
}

}
