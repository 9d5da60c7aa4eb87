/*
 * Drives test-script recording: it creates new scripts, helpers, helper superclasses and libraries
 * from templates, and it runs a record session through start, pause, resume, stop and abort.
 * Starting a recording loads or creates a script definition, picks a session wrapper by language
 * and model flag, loads the object map, and starts the action recorder with a shared SpyMap.
 * Recorded actions then reach the session through insertAction, or are cached while paused.
 * Stopping merges captured objects into the object map, flushes the session, regenerates the
 * helper, and stores the map, datapool and script definition before clearing per-recording state.
 * A static mutex serialises the lifecycle methods and the object-map merge, and the started,
 * paused and terminated flags track where the lifecycle stands.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.DatapoolException;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.cm.CMFileTransaction;
import com.bravoria.test.ft.datapool.DatapoolFactory;
import com.bravoria.test.ft.domain.DomainManager;
import com.bravoria.test.ft.keyword.KeywordRecordStore;
import com.bravoria.test.ft.manualtest.interfaces.IManualTest;
import com.bravoria.test.ft.object.interfaces.DomainTestObject;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.IScript;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.HyadesAssetManager;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IMonitor;
import com.bravoria.test.ft.services.Monitor;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.Mutex;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.SpyMemory;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.sys.graphical.LowLevelRecorder;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import org.eclipse.hyades.edit.datapool.IDatapool;
import org.eclipse.hyades.edit.datapool.IDatapoolEquivalenceClass;
import org.eclipse.hyades.edit.datapool.IDatapoolRecord;

/**
 * Package handler for all recording operations.
 *
 * Recorder encompasses both the high-level and low-level recording functionality. The high-level functionality
 * consists of session recording, methods to record specific method specifications, start and stop control for the
 * recorder, and datastore operations such as loading, updating, and storing objectMaps.
 *
 */
public class Recorder {
	/**
	 * Debug channel "record", shared by every instance; newScriptCleanup logs to its own "cm"
	 * channel instead.
	 */
	private static FtDebug debug = new FtDebug("record");

	/**
	 * Created lazily in start and kept across pause and resume so the same wrapper is restarted;
	 * stop and abort do not reset it, so a later start on the same Recorder reuses it.
	 */
	private ISession session = null;
	/**
	 * Replaced in start only for a new script or while still null; stop leaves it set, and resume
	 * reads the script name from it.
	 */
	private IScriptDefinition scriptDef = null;
	/**
	 * Loaded in start only while null, so pause and resume keep the in-memory map; stop and abort
	 * free it and set it to null, so the next recording reloads it from disk.
	 */
	private ObjectMap objectMap = null;
	/**
	 * Set by every getObjectMap call; when true, stop calls clearState on the map before storing
	 * it.
	 */
	private boolean mapStartsEmpty = false;

	private String script = null;
	private String datastore = null;
	private String language = null;
	private boolean newScript = false;
	private String sharedMapName = null;
	/**
	 * Taken from the loaded definition when start opens an existing script; getDatapool(boolean)
	 * prefers it over the definition's own datapool name.
	 */
	private String sharedDatapoolName = null;
	/**
	 * Loaded lazily by getDatapool(boolean) and saved, then cleared, by stop.
	 */
	private IDatapool datapool = null;
	/**
	 * Record count of the default equivalence class when the datapool was obtained; -1 until then.
	 * saveDatapool compares the current count against it to decide whether to trim a trailing
	 * empty record.
	 */
	private int datapoolSize = -1;

	/**
	 * True from a successful start until stop or abort, and it stays true while paused, so
	 * "started and paused" is the paused state.
	 */
	private boolean started = false;
	private boolean paused = false;
	/**
	 * True when there is no recording left to finish; start clears it, and stop returns at once
	 * while it is set.
	 */
	private boolean terminated = true;
	/**
	 * Turned on by the first start that is not a resume and never turned off here; every monitor
	 * overload prints nothing until it is true.
	 */
	private boolean monitorCommands = false;

	/**
	 * Static, so it is shared by all Recorder instances. start creates it with a fresh transaction
	 * id and hands it to ActionRecorder; stop and abort drop it and free the SpyMemory for that
	 * id.
	 */
	private static SpyMap mapOfObjects = null;
	/**
	 * -1 means no transaction is allocated, which is why the stop and abort paths free memory only
	 * for ids >= 0.
	 */
	private int mapOfObjectsTransactionId = -1;
	/**
	 * Created by the first pause with capacity 20 and an increment of 20; it holds actions
	 * inserted while paused until resume replays them.
	 */
	private Vector methodSpecCache = null;

    IManualTest mtObj; //manual test object

	/**
	 * Static lock shared by all instances, held by the lifecycle methods and addObjectsToMap; 10 *
	 * 1000 gives the 10000 timeout passed to every acquire.
	 */
	private static Mutex recorderMutex = new Mutex("recorderMutex");
	private static final int recorderMutexTimeout = 10 * 1000;
	/**
	 * isNotModel and datapoolName are overwritten on every start and reused by resume;
	 * datapoolName takes precedence over the definition's datapool name in both getDatapool
	 * methods.
	 */
	private boolean isNotModel = false;
	private String datapoolName = null;

	/**
	 * language stays null with this constructor; createScript and the new-script path compare
	 * language or the definition's language with "java", so callers that create scripts use the
	 * language constructor.
	 */
	public Recorder() {
		started = false;
	}

	public Recorder(String language) {
		this();
		this.language = language;
	}

	/**
	 * Regenerates the helper of an existing script from its stored definition and the object map
	 * the definition names. The definition is written back only when generateHelper reports a
	 * change and the file is writable, so a read-only definition is left untouched.
	 */
	public void createHelper(String script, String datastore) throws Exception {
		if (FtDebug.DEBUG)
			debug.debug("start createHelper");

		File scriptDefFile = ScriptDefinition.getFile(datastore, script);
		ScriptDefinition scriptDef = ScriptDefinition.load(scriptDefFile);
		scriptDef.setDatastore(datastore);
		String mapName = scriptDef.getMapName();
		ObjectMap objectMap = ObjectMap.load(new File(datastore, mapName));
		ScriptHelper helper = new ScriptHelper(scriptDef, datastore, objectMap);
		boolean modified = helper.generateHelper();
		if (modified && scriptDefFile.canWrite())
			ScriptDefinition.store(scriptDef, scriptDefFile);

		if (FtDebug.DEBUG)
			debug.debug("done createHelper");
	}

	/**
	 * Writes a helper superclass source file from the language's template, with the class and
	 * package placeholders filled in. The language is lowercased and defaults to "java"; only
	 * "java", "vb" and "cs" select a resolver.
	 */
	public void createHelperSuper(String helperSuper, String project, String scriptLanguage) throws Exception {
		if (FtDebug.DEBUG)
			debug.debug("start createHelperSuper");

		String lcLang = (scriptLanguage != null) ? scriptLanguage.toLowerCase() : "java";
		TemplateManager templates = new TemplateManager(project, lcLang);
		IScriptResolvePlaceholder resolver = null;
		// File type starts as Java source and is changed only for the vb and cs branches.
		int typeLang = FileManager.JAVA_SOURCE;

		if (lcLang.equals("java")) {
			resolver = new ScriptResolveJavaPlaceholder(null);
		} else if (lcLang.equals("vb")) {
			resolver = new ScriptResolveVBPlaceholder(null);
			typeLang = FileManager.VB_SOURCE;
		} else if (lcLang.equals("cs")) {
			resolver = new ScriptResolveCSharpPlaceholder(null);
			typeLang = FileManager.CS_SOURCE;
		}

		// For a dotted name, the part from FileManager.getFileSuffix becomes the simple class name
		// and the part from stripFileSuffix becomes the package or namespace; a name without a dot
		// gets a null package.
		String simpleName = helperSuper.lastIndexOf('.') >= 0 ? FileManager.getFileSuffix(helperSuper) : helperSuper;
		String packageName = helperSuper.lastIndexOf('.') >= 0 ? FileManager.stripFileSuffix(helperSuper) : null;
		resolver.setHelperSuperClass(simpleName);
		resolver.setHelperSuperPkgOrNspace(packageName);

		ScriptIo helperSuperIo = new ScriptIo(FileManager.getFile(project, FileManager.getBaseName(helperSuper), typeLang));
		File helperSuperTemplateFile = templates.getHelperSuperTemplateFile();

		// A template file missing from the project is obtained through loadTemplate before it is
		// read.
		if (!helperSuperTemplateFile.exists()) {
			templates.loadTemplate(helperSuperTemplateFile);
		}

		// The output is initialised from the template with placeholders resolved, then complete
		// finishes it.
		helperSuperIo.initializeFromTemplate(helperSuperTemplateFile, resolver);
		helperSuperIo.complete();

		if (FtDebug.DEBUG)
			debug.debug("done createHelperSuper");
	}

	/**
	 * Same flow as createHelperSuper, but it fills the library placeholders and reads the library
	 * template.
	 */
	public void createLibrary(String library, String project, String scriptLanguage) throws Exception {
		if (FtDebug.DEBUG)
			debug.debug("start create library");

		String lcLang = (scriptLanguage != null) ? scriptLanguage.toLowerCase() : "java";
		TemplateManager templates = new TemplateManager(project, lcLang);
		IScriptResolvePlaceholder resolver = null;
		int typeLang = FileManager.JAVA_SOURCE;

		if (lcLang.equals("java")) {
			resolver = new ScriptResolveJavaPlaceholder(null);
		} else if (lcLang.equals("vb")) {
			resolver = new ScriptResolveVBPlaceholder(null);
			typeLang = FileManager.VB_SOURCE;
		} else if (lcLang.equals("cs")) {
			resolver = new ScriptResolveCSharpPlaceholder(null);
			typeLang = FileManager.CS_SOURCE;
		}

		String simpleName = library.lastIndexOf('.') >= 0 ? FileManager.getFileSuffix(library) : library;
		String packageName = library.lastIndexOf('.') >= 0 ? FileManager.stripFileSuffix(library) : null;
		resolver.setLibraryClass(simpleName);
		resolver.setLibraryPkgOrNspace(packageName);

		ScriptIo libraryIo = new ScriptIo(FileManager.getFile(project, FileManager.getBaseName(library), typeLang));
		File libraryTemplateFile = templates.getLibraryTemplateFile();

		if (!libraryTemplateFile.exists()) {
			templates.loadTemplate(libraryTemplateFile);
		}

		libraryIo.initializeFromTemplate(libraryTemplateFile, resolver);
		libraryIo.complete();

		if (FtDebug.DEBUG)
			debug.debug("done createHelperSuper");
	}

	/**
	 * Builds a new, empty script in one pass. It initialises keyword data, creates a fresh
	 * definition, removes assets left by an older script of the same name, sets up the map and
	 * datapool names, ensures a test suite, and runs a short session that writes only the
	 * insertion-point comment. It then generates a helper without an object map and stores the
	 * definition.
	 */
	public void createScript(String script, String datastore, String sharedMapName,
		String sharedDatapoolName, String helperSuperclass, String kwLibraryName,
		String keyword, String[] keywordSteps, boolean isNotModel) throws Exception {
		if (FtDebug.DEBUG)
			debug.debug("start createScript");

		// Refused while a recording is active or paused, because this method runs its own session.
		if (started || paused)
			throw new RationalTestException(Message.fmt("record.createscript.while_recording", script));

		// The keyword store stays initialised from here until the reset below, so it spans both
		// the session and the helper generation.
		if (keyword != null) // if it is a keyword-based test
			KeywordRecordStore.initializeKeywordStore(kwLibraryName, keyword, script, keywordSteps);

		ScriptDefinition scriptDef = new ScriptDefinition(ScriptDefinition.getFile(datastore, script), datastore, script,
				language, isNotModel);
		scriptDef.setDatastore(datastore);

		// Cleanup runs before the map is resolved, so any old private map of the same script is
		// removed before a new one is written.
		newScriptCleanup(scriptDef, datastore);
		ObjectMap map = getObjectMap(scriptDef, sharedMapName, datastore, false);
		// Only a private map is written straight away, so the file exists for the script; a shared
		// map is only referenced by name.
		if ((sharedMapName == null) || sharedMapName.equals(""))
			ObjectMap.store(map, new File(datastore, scriptDef.getMapName())); // if new
		// With doLoad false this only checks that a shared datapool file exists, throwing if it
		// does not, and records its name on the definition.
		getDatapool(scriptDef, sharedDatapoolName, datastore, false);
		if (!isNull(helperSuperclass))
			scriptDef.setHelperSuperClass(helperSuperclass);

		constructTestSuite(scriptDef, datastore);
		ISession session = null;
		// Scripts that are not model-based, or not Java, use the plain session wrapper; Java model
		// scripts use the visual-script wrapper.
		if (isNotModel || !language.equals("java")) {
			session = new LocalSessionRecorder();
		} else {
			session = new VisualScriptLocalSessionRecorder();
		}
		// Starts as a new script with -1 as the insert position and no object map.
		session.start(scriptDef, datastore, true, -1, null);

		// Write everything needed to make a valid script
		session.addMethodSpecification(MethodSpecification
				.comment(Message.fmt("record.createscript.insertion_point_comment")));
		session.stop();

		if (FtDebug.DEBUG)
			debug.debug("Recorder: Stop: Generate script helper");
		// Whether the helper changed is ignored here, since the definition is stored
		// unconditionally afterwards.
		ScriptHelper helper = new ScriptHelper(scriptDef, datastore, null /* no object map */);
		// modifications ignored on create script
		helper.generateHelper();

		if (keyword != null) // if it is a keyword-based test
			KeywordRecordStore.reset();

		ScriptDefinition.store(scriptDef, ScriptDefinition.getFile(datastore, scriptDef.getScriptName()));

		if (FtDebug.DEBUG)
			debug.debug("done createScript");
	}

	public void regenerateHelper(IScriptDefinition scriptDef, String datastore) throws Exception {
		ScriptHelper helper = new ScriptHelper(scriptDef, datastore);
		helper.generateHelper();
	}

	/**
	 * Resolves the object map for a recording and records its file name on the definition; the
	 * result is never null. For a shared map whose suffix is not the object-map type, the
	 * object-map suffix is appended: "common" becomes "common." plus that suffix. A missing shared
	 * file still sets the name and yields a new empty map. A private map takes its name from the
	 * definition, or derives it from the script name when none is set, and is loaded only when it
	 * is a valid script asset.
	 */
	private ObjectMap getObjectMap(IScriptDefinition scriptDef, String sharedMapName, String datastore,
		boolean checkReadAccess) {
		ObjectMap result = null;
		if (sharedMapName != null && !sharedMapName.equals("")) {
			// load shared map
			String sharedMapFileName = sharedMapName;
			if (FileManager.getFileType(FileManager.getFileSuffix(sharedMapName)) != FileManager.OBJECT_MAP) {
				sharedMapFileName += "." + FileManager.getFileSuffix(FileManager.OBJECT_MAP);
			}
			File sharedMapFile = new File(datastore, sharedMapFileName);

			if (sharedMapFile.exists()) {
				// With checkReadAccess set, a read-only map file is checked out or rejected before
				// recording can change it.
				if (checkReadAccess)
					checkFileAccess(sharedMapFile);
				scriptDef.setMapName(sharedMapFileName);
				result = ObjectMap.load(sharedMapFile);
			}
			else {
				scriptDef.setMapName(sharedMapFileName);
			}

			// Update in datastore definition
			try {
				// The datastore definition is given the shared name as passed, without any
				// appended suffix; failures here are only logged in debug mode and never stop
				// recording.
				DatastoreDefinition.get(datastore).addMapScript(scriptDef.getScriptName(), sharedMapName);
			} catch (Exception e) {
				if (FtDebug.DEBUG)
					debug.stackTrace("Update datastore definition failure: " + scriptDef.getScriptName(), e, FtDebug.WARNING);
			}
		} else {
			// load private map
			String mapName = scriptDef.getMapName();
			if (mapName == null || mapName.equals("")) {
				mapName = ObjectMap.getPrivateMapName(scriptDef.getScriptName());
				scriptDef.setMapName(mapName);
			}

			File mapFile = new File(datastore, mapName);
			if (checkReadAccess)
				checkFileAccess(mapFile);

			if (ScriptDefinition.isValidScriptAsset(mapFile)) {
				result = ObjectMap.load(mapFile);
			}
		}

		// If we couldn't load an existing objectmap, initialize a new one.
		if (result == null) {
			result = new ObjectMap();
		}

		// Remember whether the map was empty when recording began
		mapStartsEmpty = (result.size() == 0);
		return result;
	}

	/**
	 * Acts only on an existing, read-only file. If the file is under CM it is checked out, and if
	 * it is still not writable a RationalTestException names its path; missing or writable files
	 * pass untouched.
	 */
	private void checkFileAccess(final File file) {
		if (file.exists() && !file.canWrite()) {
			CMFileTransaction cm = new CMFileTransaction(file);
			if (cm.isUnderCM())
				cm.checkoutIfNecessary("", true, false);
			if (!file.canWrite())
				throw new RationalTestException(Message.fmt("record.unable_to_modify_file", file.getPath()));
		}
	}

	/**
	 * A shared name must refer to an existing file relative to the datastore, otherwise this
	 * throws; that name is then stored on the definition. The datapoolName field overrides the
	 * definition's name, and the datapool is loaded only when doLoad is true; otherwise the result
	 * is null.
	 */
	private IDatapool getDatapool(IScriptDefinition scriptDef, String sharedDatapoolName, String datastore,
		boolean doLoad) {
		// If is set, the sharedDatapoolfile must exist.
		if (sharedDatapoolName != null && !sharedDatapoolName.equals("")) {
			String fileName = sharedDatapoolName;
			File file = new File(datastore, fileName);
			if (!file.exists())
				throw new RationalTestException(Message.fmt("record.invalid_datapool", sharedDatapoolName));

			scriptDef.setDatapoolName(sharedDatapoolName);
		}

		IDatapool result = null;

		// Load the datapool if necessary: because a shared datapool was specified, the script
		// already has a datapool, or the calling API indicated that it needed it.
		String dpName = null;
		if (datapoolName != null)
			dpName = datapoolName;
		else
			dpName = scriptDef.getDatapoolName();

		if (dpName != null && doLoad) {
			result = (IDatapool) DatapoolFactory.get().load(new File(datastore, dpName), false);
		}
		return result;
	}

	/**
	 * Before saving, it drops the last record of the default equivalence class if the record count
	 * changed since loading and every cell of that record is null. For example, a datapool loaded
	 * with 3 records that now has an empty 4th record gives 4 != 3; the loop finds no non-null
	 * cell, so record index 3 is removed and 3 records are saved. With datapoolSize -1 nothing is
	 * trimmed, and only the last record is ever examined.
	 */
	private void saveDatapool(IDatapool datapool, final int datapoolSize) {
		// Get the equivalence class, delete the last record created for recording if necessary
		if (datapool != null) {
			IDatapoolEquivalenceClass datapoolEquivClass = (IDatapoolEquivalenceClass) datapool
					.getEquivalenceClass(datapool.getDefaultEquivalenceClassIndex());
			int recordCount = datapoolEquivClass.getRecordCount();

			if ((datapoolSize != -1) && (datapoolSize != recordCount)) {
				IDatapoolRecord record = (IDatapoolRecord) datapoolEquivClass.getRecord(recordCount - 1);
				int width = record.getCellCount();
				int i;
				for (i = 0; i < width; i++) {
					if (record.getCell(i).getCellValue() != null) {
						break;
					}
				}
				// i equals width only when the loop ran to the end without a break, so a record
				// with zero cells also counts as empty.
				if (i == width) {
					datapoolEquivClass.removeRecord(recordCount - 1);
				}
			}
			DatapoolFactory.get().save(datapool);
		}
	}

	/**
	 * Under an IDE client whose type is "wswplugin" (case-insensitive), the IDE creates the test
	 * suite. Otherwise the suite is created through HyadesAssetManager only when the datastore
	 * lacks one. Any Throwable is logged and false returned; callers here ignore the result.
	 */
	private boolean constructTestSuite(IScriptDefinition scriptDef, String datastore) {
		try {
			// In IDE plugin mode the TestSuite is created through the IDE.
			IRational_ide ide = rational_ft_impl.getIDEClient();
			String script = scriptDef.getScriptName();
			if (ide != null && ide.getIDEType().equalsIgnoreCase("wswplugin")) {
				debug.debug("++++ Create TestSuite in IDE : " + script);
				ide.createTestSuite(datastore, script);
				debug.debug("++++ Created TestSuite in IDE");
			} else // otherwise check the datastore directly
			if (!HyadesAssetManager.get().hasTestSuite(datastore, script)) {
				debug.debug("++++ Create TestSuite : " + script);
				HyadesAssetManager.get().createTestSuite(datastore, script);
				debug.debug("++++ Created TestSuite");
			} // if has TestSuite
			return true;
		} catch (Throwable exc) {
			debug.stackTrace("Failed to create TestSuite for " + script, exc, FtDebug.ERROR);
			return false;
		}
	}

	/**
	 * Requires a ScriptDefinition instance because of the cast. When its definition file already
	 * exists, the old script's assets are removed so the new script starts clean.
	 */
	private void newScriptCleanup(IScriptDefinition scriptDef, String datastore) {
		FtDebug debug = new FtDebug("cm");

		if (FtDebug.DEBUG)
			debug.debug("New Script Cleanup");

		File fscript = ((ScriptDefinition) scriptDef).getScriptDefinitionFile();
		if (fscript.exists())
			// There was a file with this name; remove its assets
			scriptDef.removeScriptAssets();
	}

	/**
	 * Invokes the no-argument prepareDomainsForRecording method on each running domain that
	 * DomainManager approves. An exception is only logged, and it ends the loop, so later domains
	 * are skipped.
	 */
	private static void prepareDomainsForRecording() {
		try {
			DomainTestObject[] runningDomains = ObjectManager.getDomains();
			for (int i = 0; i < runningDomains.length; i++) {
				String domainName = runningDomains[i].getName().toString();
				if (DomainManager.shouldPrepareForRecording(domainName)) {
					ObjectManager.findObjectAndInvoke(runningDomains[i], "prepareDomainsForRecording", "()",
							new Object[] {});
				}
			}
		} catch (Exception e) {
			debug.debug("Failed to do prepareDomainsForRecording() in Recorder.java" + e.getMessage());
		}
	}

	/**
	 * Public entry point that always starts the action recorder.
	 */
	public void start(String script, String datastore, boolean newScript, int insertBeforeLine, String sharedMapName,
		String sharedDatapoolName, String helperSuperclass, boolean isNotModel, String datapoolName) throws Exception {
		start(script, datastore, newScript, insertBeforeLine, sharedMapName, sharedDatapoolName, helperSuperclass, true,
				isNotModel, datapoolName);
	}

	/**
	 * Shared by a fresh start and by resume; resume is recognised by started and paused both being
	 * true.
	 */
	private void start(String script, String datastore, boolean newScript, int insertBeforeLine, String sharedMapName,
		String sharedDatapoolName, String helperSuperclass, boolean startActionRecorder, boolean isNotModel,
		String datapoolName) throws Exception {
		if (FtDebug.DEBUG)
			debug.verbose("Start recorder: " + script + ": isNew: " + newScript + ": map: " + sharedMapName);

		recorderMutex.acquire(recorderMutexTimeout);

		this.isNotModel = isNotModel;
		this.datapoolName = datapoolName;
		try {
			// Domains are prepared only on a fresh start, not when resuming.
			if (!started)
				prepareDomainsForRecording();

			// Starting while actively recording only logs an error and leaves all state unchanged.
			if (started && !paused) {
				debug.error("Tried to start recording while already recording?");
			} else {
				// Remembered before paused is cleared, so a resume does not print a second
				// "started" message.
				boolean startFromPaused = paused;
				try {
					this.script = script;
					this.datastore = datastore;
					this.newScript = newScript;
					this.terminated = false;

					// A new script gets a fresh definition, cleanup of old assets, datapool name
					// validation, an optional helper superclass and a test suite. Its object map
					// is created later and stored by stop.
					if (this.newScript) {
						scriptDef = new ScriptDefinition(ScriptDefinition.getFile(datastore, script), datastore,
								script, language, isNotModel);
						scriptDef.setDatastore(datastore);

						newScriptCleanup(scriptDef, datastore);

						// datapool
						getDatapool(scriptDef, sharedDatapoolName, datastore, false);

						if (!isNull(helperSuperclass))
							scriptDef.setHelperSuperClass(helperSuperclass);

						constructTestSuite(scriptDef, datastore);
					} else if (scriptDef == null) {
						scriptDef = ScriptDefinition.load(ScriptDefinition.getFile(datastore, script));
						scriptDef.setDatastore(datastore);
						this.sharedDatapoolName = scriptDef.getDatapoolName();
						if (FtDebug.DEBUG)
							debug.debug(scriptDef.toString());
					}

					// The wrapper kind is chosen once: new scripts go by language and isNotModel,
					// existing scripts by isNotModel alone.
					if (session == null) {
						if (newScript) {
							if (isNotModel || !scriptDef.getLanguage().equals("java"))
								session = new LocalSessionRecorder();
							else
								session = new VisualScriptLocalSessionRecorder();
						} else {
							if (this.isNotModel)
								session = new LocalSessionRecorder();
							else
								session = new VisualScriptLocalSessionRecorder();
						}
					}

					// Construct and initialize a new ObjectMap in the session
					if (objectMap == null)
						objectMap = getObjectMap(scriptDef, sharedMapName, datastore, true);

					// On resume, resume passes newScript false and 0 as the insert position.
					session.start(scriptDef, datastore, newScript, insertBeforeLine, objectMap);

					// One SpyMap and transaction id per recording; resume reuses them.
					if (mapOfObjects == null) {
						mapOfObjectsTransactionId = Transaction.getNextTransactionId();
						mapOfObjects = new SpyMap(mapOfObjectsTransactionId);
					}

					// started and paused are both false while ActionRecorder.start runs, and
					// started becomes true only after it returns normally.
					started = false;
					paused = false;
					if (startActionRecorder) {
						ActionRecorder.start(session, new LowLevelRecorder(), mapOfObjectsTransactionId, mapOfObjects,
								isNotModel);
					}
					started = true;
				} catch (Exception exc) {
					debug.error(script + " start failed with: " + exc);
					// A failed start leaves started false and rethrows, with the mutex still
					// released by the outer finally.
					started = false;
					throw exc;
				}
				if (!startFromPaused) {
					// Monitoring is switched on before the first message, so "started" is the
					// first line the monitor shows.
					monitorCommands = true;
					monitor("record.monitor.started", new Object[] { script });
				}
			}
		} finally {
			recorderMutex.release();
		}
		if (FtDebug.DEBUG)
			debug.verbose("Start recorder: complete");
	}

	/**
	 * Finishes a recording and saves everything. terminated is set first, so repeated or
	 * concurrent calls return early. A paused recording is resumed without the action recorder so
	 * the session can be flushed. The finally block resets per-recording state even when saving
	 * fails; session and scriptDef are kept.
	 */
	public void stop() throws Exception {
		if (FtDebug.DEBUG)
			debug.debug("Recorder stop(): entered");

		recorderMutex.acquire(recorderMutexTimeout);
		try {
			if (FtDebug.DEBUG)
				debug.debug("Recorder stop(): Terminated: " + terminated);
			if (terminated)
				return;

			terminated = true;
			boolean stoppedWhilePaused = false;
			if (paused) {
				// The mutex is dropped around resume because resume and start acquire it
				// themselves.
				recorderMutex.release();
				resume(false);
				recorderMutex.acquire(recorderMutexTimeout);
				stoppedWhilePaused = true;
			}
			if (FtDebug.DEBUG)
				debug.debug("Recorder: Stop");
			// After resume(false) the action recorder was never restarted, so it is not stopped
			// again.
			stop(false, !stoppedWhilePaused);

			try {
				if (FtDebug.DEBUG)
					debug.debug("Recorder: Stop: Generate script helper");
				ScriptHelper helper = new ScriptHelper(scriptDef, datastore, objectMap);
				helper.generateHelper();

				if (FtDebug.DEBUG)
					debug.debug("Recorder: Stop: Store object map");
				String mapName = scriptDef.getMapName();
				if (mapStartsEmpty)
					objectMap.clearState();
				ObjectMap.store(objectMap, new File(datastore, mapName));

				if (FtDebug.DEBUG)
					debug.debug("Recorder: Stop: Save datapool");
				// A datapool exists only if getDatapool(boolean) was called during the recording.
				if (datapool != null)
					saveDatapool(datapool, datapoolSize);

				if (FtDebug.DEBUG)
					debug.debug("Recorder: Stop: Store scriptDef: " + scriptDef);
				ScriptDefinition.store((ScriptDefinition) scriptDef, ScriptDefinition.getFile(datastore, scriptDef
						.getScriptName()));
			} finally {
				started = false;
				paused = false;
				terminated = true;
				if (objectMap != null)
					objectMap.freeObjectMap();
				objectMap = null;
				mapOfObjects = null;
				if (mapOfObjectsTransactionId >= 0)
					SpyMemory.free(mapOfObjectsTransactionId);
				mapOfObjectsTransactionId = -1;
				datapool = null;
			}
			// Reached only when saving succeeded; an exception skips the "stopped" message.
			monitor("record.monitor.stopped", new Object[] { script });
		} finally {
			recorderMutex.release();
		}
		if (FtDebug.DEBUG)
			debug.debug("Recorder: Stop: Completed");
	}

	/**
	 * Winds down the active session in this order: stop the action recorder, merge captured
	 * objects into the object map, add the pause marker comment when pausing, flush the session
	 * cache, then stop the session. The finally block keeps started true when pausing and sets
	 * paused to the pause argument even on failure.
	 */
	private void stop(boolean pause, boolean needToStopActionRecorder) throws Exception {
		if (FtDebug.DEBUG)
			debug.verbose("Stop recorder: pause: " + pause);

		if (started) {
			try {
				if (FtDebug.DEBUG)
					debug.debug("Stop ActionRecorder");
				// The action recorder is stopped only if it is running, meaning the recording is
				// not already paused and the caller did not skip it.
				if (!paused && needToStopActionRecorder)
					ActionRecorder.stop();

				if (FtDebug.DEBUG)
					debug.debug("session.writeSessionCache");
				// Merges the objects in the shared SpyMap through addObjectsToMap, which acquires
				// recorderMutex itself.
				addObjectsToMap(mapOfObjects);

				// started is still true and paused still false here, so this comment goes straight
				// into the session rather than into the cache.
				if (pause)
					insertAction(MethodSpecification.comment("%script:pauseInsertBefore%"), false);

				if (FtDebug.DEBUG)
					debug.debug("Session writeSessionCache");
				session.writeSessionCache();

				// Stop the session
				if (FtDebug.DEBUG)
					debug.debug("Stop session");
				session.stop();

				if (FtDebug.DEBUG)
					debug.debug("Recorder stopped");
			} finally {
				if (!pause)
					started = false;
				paused = pause;
			}
		} else
			debug.error("Tried to stop recording while not started?");
	}

	/**
	 * Discards the recording without writing the script, map, datapool or definition. Spy memory
	 * and the map are released whether or not a recording was started; terminated and datapool are
	 * left as they are. The message is sent with type 1, while other lifecycle messages use 2.
	 */
	public void abort() {
		if (FtDebug.DEBUG)
			debug.verbose("Abort recorder");
		recorderMutex.acquire(recorderMutexTimeout);
		try {
			if (started) {
				try {
					ActionRecorder.abort();
					session.abort();
				} finally {
					started = false;
					paused = false;
				}
			} else
				debug.error("Tried to abort recording while not started?");

			if (objectMap != null)
				objectMap.freeObjectMap();
			objectMap = null;
			mapOfObjects = null;
			// The id is copied and the field reset before freeing, so the field never holds an id
			// that has already been freed.
			int tid = mapOfObjectsTransactionId;
			mapOfObjectsTransactionId = -1;
			if (tid >= 0)
				SpyMemory.free(tid);
			monitor(1, "record.monitor.aborted", new Object[] { script });
		} finally {
			recorderMutex.release();
		}
		if (FtDebug.DEBUG)
			debug.verbose("Abort recorder: completed");
	}

	/**
	 * Pausing stops and flushes the session but keeps started true and sets paused. The cache is
	 * created after that, so any insertAction call made while paused finds it. The "paused"
	 * message is sent even when the pause was refused.
	 */
	public void pause() throws Exception {
		if (FtDebug.DEBUG)
			debug.verbose("Recorder pause(): entered");

		recorderMutex.acquire(recorderMutexTimeout);
		if (FtDebug.DEBUG)
			debug.verbose("Recorder pause(): mutex granted");

		try {
			if (started) {
				if (!paused) {
					stop(true, true);
				} else
					debug.error("Tried to pause recording while already paused?");
			} else
				debug.error("Tried to pause recording while not started?");

			if (methodSpecCache == null) {
				methodSpecCache = new Vector(20, 20);
			}
			monitor("record.monitor.paused", new Object[] { script });
		} finally {
			recorderMutex.release();
		}
		if (FtDebug.DEBUG)
			debug.verbose("Recorder pause(): completed");
	}

	public void resume() throws Exception {
		resume(true);
	}

	/**
	 * When started and paused, it restarts the recording through the private start, using the
	 * script name from the held definition, position 0 and no shared names, and keeping isNotModel
	 * and datapoolName. It then replays actions cached during the pause. The flag lets stop resume
	 * without restarting the action recorder.
	 */
	private void resume(boolean startActionRecorder) throws Exception {
		if (FtDebug.DEBUG)
			debug.verbose("Recorder resume(): entered");

		recorderMutex.acquire(recorderMutexTimeout);
		try {
			if (started) {
				if (paused) {
					start(scriptDef.getScriptName(), datastore, false, 0, null, null, null, startActionRecorder,
							isNotModel, datapoolName);
					// Replayed after start, when paused is false and started is true, so the
					// cached actions go to the session rather than back into the cache.
					emitMethodSpecCache();
				} else
					debug.error("Tried to resume recording while not paused?");
			} else
				debug.error("Tried to resume recording while not started?");

			monitor("record.monitor.resumed", new Object[] { script });
		} finally {
			recorderMutex.release();
		}
		if (FtDebug.DEBUG)
			debug.verbose("Recorder resume(): completed");
	}

	/**
	 * Replays in insertion order with display off, since each action was already shown when it was
	 * cached, then empties the cache.
	 */
	private void emitMethodSpecCache() {
		int length = methodSpecCache.size();
		for (int i = 0; i < length; i++) {
			MethodSpecification methodSpec = (MethodSpecification) methodSpecCache.elementAt(i);
			insertAction(methodSpec, false); // not shown in the monitor again
		}
		methodSpecCache.removeAllElements();
	}

	/**
	 * Echoes the action to the monitor only once monitoring has been switched on.
	 */
	public void insertAction(MethodSpecification action) {
		insertAction(action, monitorCommands);
	}

	/**
	 * Routes an action without taking the mutex. While paused it is cached for resume, and it may
	 * be shown now. While stopped a RecorderException is thrown. Otherwise it is added to the
	 * session.
	 */
	public void insertAction(MethodSpecification action, boolean displayInMonitor) {
		if (FtDebug.DEBUG)
			debug.verbose("insertAction: " + action);

		if (paused) {
			methodSpecCache.addElement(action);
			if (displayInMonitor)
				monitor(action);
		} else if (!started) {
			throw new RecorderException(Message.fmt("recorder.cannot_insert_when_stopped"));
		} else {
			// Casts to the concrete wrapper to reach the two-argument addMethodSpecification with
			// its display flag.
			if (session instanceof LocalSessionRecorder)
				((LocalSessionRecorder) session).addMethodSpecification(action, displayInMonitor);
			else
				((VisualScriptLocalSessionRecorder) session).addMethodSpecification(action, displayInMonitor);
		}
	}

	/**
	 * Merges under recorderMutex; objectMap must be loaded, so this is valid only between start
	 * and stop or abort.
	 */
	public void addObjectsToMap(SpyMap mapOfObjects) {
		if (FtDebug.DEBUG)
			debug.verbose("addObjectsToMap: entered");

		recorderMutex.acquire(recorderMutexTimeout);
		try {
			objectMap.merge(mapOfObjects);
		} finally {
			recorderMutex.release();
		}
		if (FtDebug.DEBUG)
			debug.verbose("addObjectsToMap: complete");
	}

	public IScriptDefinition getScriptDefinition() {
		return scriptDef;
	}

	public String getMonitorImage(MethodSpecification methodSpecification) {
		return session.getMonitorImage(methodSpecification);
	}

	public IMappedTestObject getMappedTestObject(String mapId) {
		// Uses the live object map, so it applies only during a recording.
		return objectMap.find(mapId);
	}

	/**
	 * Returns the recording's datapool, loading or creating it on first use. Name precedence is
	 * datapoolName, then sharedDatapoolName, then the definition's name. A named datapool that
	 * fails to load raises DatapoolException. With no name and the create flag, a new datapool
	 * with one equivalence class is built and bound to a private name derived from the script.
	 * With no name and no flag, null is returned. Any datapool obtained gets at least one
	 * equivalence class, and its default class's record count becomes datapoolSize.
	 */
	public IDatapool getDatapool(boolean createPrivateIfNecessary) {
		// Load the datapool if necessary
		if (datapool == null) {
			// Load from datapoolName, else sharedDatapoolName, else the script definition
			String dpName = null;
			if (datapoolName != null)
				dpName = datapoolName;
			else
				dpName = isNull(sharedDatapoolName) ? scriptDef.getDatapoolName() : sharedDatapoolName;

			if (FtDebug.DEBUG)
				debug.debug("getDatapool: load from: " + dpName);

			if (!isNull(dpName)) {
				// The private overload resolves the name again, from datapoolName or the
				// definition, which holds the shared name once the overload has validated it.
				datapool = getDatapool(scriptDef, sharedDatapoolName, datastore, true);
				if (datapool == null)
					throw new DatapoolException(Message.fmt("record.datapool.not_found", dpName));
			} else if (createPrivateIfNecessary) {
				datapool = DatapoolFactory.get().constructDatapool();
				datapool.appendEquivalenceClass(datapool.constructEquivalenceClass());
				String privateName = FileManager.getDataStoreRelativeName(FileManager.getBaseName(script), FileManager.PRIVATE_DATAPOOL);
				if (FtDebug.DEBUG)
					debug.debug("Create Local Datapool: " + privateName);
				scriptDef.setDatapoolName(privateName);
				// Setting the load file name makes a later save write the new datapool to its
				// private file under the datastore.
				DatapoolFactory.get().setLoadFileName(datapool, new File(datastore, privateName).getPath());
			}

			if (datapool != null) {
				if (datapool.getEquivalenceClassCount() == 0) {
					datapool.appendEquivalenceClass(datapool.constructEquivalenceClass());
					datapool.setDefaultEquivalenceClassIndex(0);
				}
				// For a new private datapool this is 0, so a single record added and left empty
				// during recording is removed again by saveDatapool.
				datapoolSize = datapool.getEquivalenceClass(datapool.getDefaultEquivalenceClassIndex())
						.getRecordCount();
			}
		} else {
			if (FtDebug.DEBUG)
				debug.debug("getDatapool: already loaded");
		}
		return datapool;
	}

	/**
	 * Treats null and the empty string alike.
	 */
	private boolean isNull(String s) {
		if (s == null || s.equals(""))
			return true;
		return false;
	}

	/**
	 * Uses message type 2, the type for normal lifecycle and action lines.
	 */
	private void monitor(String messageName, Object[] submessages) {
		monitor(2, messageName, submessages);
	}

	/**
	 * Prints only after monitoring is switched on and when a monitor exists. Any Throwable is
	 * swallowed so that monitor failures never interrupt recording.
	 */
	private void monitor(int messageType, String messageName, Object[] submessages) {
		try {
			if (monitorCommands) {
				IMonitor mon = Monitor.getMonitor();
				if (mon != null)
					mon.println(messageType, Message.fmt(messageName, submessages));
			}
		} catch (Throwable e) {/* catch so errors don't kill the monitor */
		}
	}

	/**
	 * Shows the session's image of an action; null or empty images print nothing, and errors while
	 * fetching the image are swallowed.
	 */
	private void monitor(MethodSpecification action) {
		if (monitorCommands) {
			try {
				String image = session.getMonitorImage(action);
				if (image != null && !image.equals(""))
					monitor(2, "record.monitor.action", new Object[] { image });
			} catch (Throwable e) { /* catch image fetch so errors don't kill the monitor */
				if (FtDebug.DEBUG)
					debug.stackTrace("Error fetching monitor image", e, FtDebug.DEBUG_LEVEL);
			}
		}
	}

	/**
	 * Thrown by insertAction when there is neither an active nor a paused recording.
	 */
	public static class RecorderException extends RationalTestException {
		public RecorderException() {
			super();
		}

		public RecorderException(String message) {
			super(message);
		}
	}

	/**
	 * Forwards each call to a SessionRecorder. As an inner class, its monitor calls use the
	 * enclosing Recorder's monitor and monitorCommands. The single-argument add always asks the
	 * monitor, the two-argument add only when its flag is set, and the array add per element when
	 * monitoring is on.
	 */
	private class LocalSessionRecorder implements ISession {
		SessionRecorder session = null;

		private LocalSessionRecorder() {
			session = new SessionRecorder();
		}

		public void start(IScript script, String datastore, boolean newScript, int insertBefore, ObjectMap objectMap)
			throws IOException, InvalidScriptFormatException {
			session.start(script, datastore, newScript, insertBefore, objectMap);
		}

		public int stop() throws Exception {
			return session.stop();
		}

		public void abort() {
			session.abort();
		}

		public void addMethodSpecification(MethodSpecification methodSpecification) {
			session.addMethodSpecification(methodSpecification);
			monitor(methodSpecification);
		}

		public void addMethodSpecification(MethodSpecification methodSpecification, boolean displayActionInMonitor) {
			session.addMethodSpecification(methodSpecification);
			if (displayActionInMonitor)
				monitor(methodSpecification);
		}

		public void addMethodSpecification(MethodSpecification[] methodSpecification) {
			session.addMethodSpecification(methodSpecification);
			// A null array is still passed to the session, but nothing is echoed for it.
			if (monitorCommands && methodSpecification != null) {
				int length = methodSpecification.length;
				for (int i = 0; i < length; i++)
					monitor(methodSpecification[i]);
			}
		}

		public void writeSessionCache() {
			session.writeSessionCache();
		}

		public String getMonitorImage(MethodSpecification methodSpecification) {
			return session.getMonitorImage(methodSpecification);
		}

		public String getProjectName() {
			return session.getProjectName();
		}

		public String getScriptName() {
			return session.getScriptName();
		}
	}

	/**
	 * Same forwarding and monitor echo as LocalSessionRecorder, but around a
	 * VisualScriptSessionRecorder; start chooses it for Java model scripts.
	 */
	private class VisualScriptLocalSessionRecorder implements ISession {
		VisualScriptSessionRecorder session = null;

		private VisualScriptLocalSessionRecorder() {
			session = new VisualScriptSessionRecorder();
		}

		public void start(IScript script, String datastore, boolean newScript, int insertBefore, ObjectMap objectMap)
			throws IOException, InvalidScriptFormatException {
			session.start(script, datastore, newScript, insertBefore, objectMap);
		}

		public int stop() throws Exception {
			return session.stop();
		}

		public void abort() {
			session.abort();
		}

		public void addMethodSpecification(MethodSpecification methodSpecification) {
			session.addMethodSpecification(methodSpecification);
			monitor(methodSpecification);
		}

		public void addMethodSpecification(MethodSpecification methodSpecification, boolean displayActionInMonitor) {
			session.addMethodSpecification(methodSpecification);
			if (displayActionInMonitor)
				monitor(methodSpecification);
		}

		public void addMethodSpecification(MethodSpecification[] methodSpecification) {
			session.addMethodSpecification(methodSpecification);
			// A null array is still passed to the session, but nothing is echoed for it.
			if (monitorCommands && methodSpecification != null) {
				int length = methodSpecification.length;
				for (int i = 0; i < length; i++)
					monitor(methodSpecification[i]);
			}
		}

		public void writeSessionCache() {
			session.writeSessionCache();
		}

		public String getMonitorImage(MethodSpecification methodSpecification) {
			return session.getMonitorImage(methodSpecification);
		}

		public String getProjectName() {
			return session.getProjectName();
		}

		public String getScriptName() {
			return session.getScriptName();
		}
	}
}
