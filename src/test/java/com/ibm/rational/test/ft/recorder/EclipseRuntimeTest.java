/*
 * Starts an OSGi framework found through ServiceLoader, installs the bundles in BUNDLES from the
 * test class path in the listed order, starts them, and keeps the last one, the plug-in, for the
 * tests. Before that, Recorder writes a Java and a VB script into a datastore directory, and both
 * that directory and an empty plain one become open workspace projects. Plug-in classes are loaded
 * by the bundle's own class loader, so the tests reach them through call and callStatic, which
 * find public methods by name and argument count. stopEquinox saves the workspace, then stops the
 * framework and waits up to 20 seconds.
 */
package com.ibm.rational.test.ft.recorder;

import static org.junit.jupiter.api.Assertions.*;

import com.bravoria.test.ft.recorder.Recorder;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.jar.Manifest;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Runs the plug-in bundle (the build's classes with the manifest bnd writes) inside a headless
 * Equinox started from the served Eclipse bundles on the test class path.
 */
class EclipseRuntimeTest {

	/** Bundles installed in this order; Declarative Services start before core.resources. */
	private static final String[] BUNDLES = { "org.osgi.util.function", "org.osgi.util.promise",
			"org.osgi.service.component", "org.apache.felix.scr", "org.osgi.service.prefs",
			"org.eclipse.equinox.common", "org.eclipse.core.jobs", "org.eclipse.equinox.registry",
			"org.eclipse.equinox.preferences", "org.eclipse.core.contenttype", "org.eclipse.equinox.app",
			"org.eclipse.core.runtime", "org.eclipse.core.expressions", "org.eclipse.core.filesystem",
			"org.eclipse.core.resources", "org.eclipse.emf.common", "org.eclipse.emf.ecore",
			"org.eclipse.emf.ecore.xmi", Activator.PLUGIN_ID };

	@TempDir
	static Path tmp;
	static Framework framework;
	static Bundle plugin;
	static Object workspace;
	static File datastore;
	/**
	 * An empty project directory that holds no scripts.
	 */
	static File plain;

	@BeforeAll
	static void startEquinox() throws Exception {
		datastore = tmp.resolve("datastore").toFile();
		plain = tmp.resolve("plain").toFile();
		plain.mkdirs();
		// Creates the scripts the template test reads: tests/Login.java and VbLogin.vb in the
		// datastore.
		new Recorder("java").createScript("tests.Login", datastore.getPath(), null, null, null, null, null, null, false);
		new Recorder("vb").createScript("VbLogin", datastore.getPath(), null, null, null, null, null, null, false);

		Map config = new HashMap();
		config.put("org.osgi.framework.storage", tmp.resolve("osgi").toString());
		// onFirstInit clears any earlier framework storage the first time the framework is
		// initialised.
		config.put("org.osgi.framework.storage.clean", "onFirstInit");
		config.put("osgi.instance.area", tmp.resolve("workspace").toUri().toString());
		// keeps the framework's settings out of this JVM's system properties
		config.put("osgi.framework.useSystemProperties", "false");
		// Takes the first framework factory on the class path; with none, next() throws
		// NoSuchElementException.
		FrameworkFactory factory = ServiceLoader.load(FrameworkFactory.class).iterator().next();
		framework = factory.newFramework(config);
		framework.start();
		BundleContext context = framework.getBundleContext();
		Map locations = bundleLocations();
		List installed = new ArrayList();
		for (int i = 0; i < BUNDLES.length; i++) {
			String location = (String)locations.get(BUNDLES[i]);
			// Every listed bundle must have a manifest on the class path, or the test fails with
			// its name.
			assertNotNull(location, "bundle not on the test class path: " + BUNDLES[i]);
			installed.add(context.installBundle(location));
		}
		// All bundles are installed before any starts, so bundles a bundle depends on are present
		// when it starts even if listed later.
		for (Iterator it = installed.iterator(); it.hasNext();)
			((Bundle)it.next()).start();
		// The plug-in is last in BUNDLES, so it is the last one installed.
		plugin = (Bundle)installed.get(installed.size() - 1);

		// Loaded through the plug-in so the framework's copy of ResourcesPlugin is used, not one
		// from the test class path.
		workspace = callStatic(plugin.loadClass("org.eclipse.core.resources.ResourcesPlugin"), "getWorkspace");
		Object root = call(workspace, "getRoot");
		Class pathClass = plugin.loadClass("org.eclipse.core.runtime.Path");
		File[] projects = { datastore, plain };
		for (int i = 0; i < projects.length; i++) {
			Object description = call(workspace, "newProjectDescription", projects[i].getName());
			// Each project takes its directory's name and is placed at that directory instead of
			// under the workspace area.
			call(description, "setLocation", callStatic(pathClass, "fromOSString", projects[i].getPath()));
			Object project = call(root, "getProject", projects[i].getName());
			call(project, "create", description, null);
			// The cast passes a single null argument, so the one-parameter open is matched; create
			// above takes two.
			call(project, "open", (Object)null);
		}
	}

	@AfterAll
	static void stopEquinox() throws Exception {
		// Null when @BeforeAll failed before the framework was made, so there is nothing to stop.
		if (framework == null)
			return;
		try {
			if (workspace != null)
				call(workspace, "save", Boolean.TRUE, null);
		} finally {
			framework.stop();
			framework.waitForStop(20000);
		}
	}

	@Test
	void activatorIsTheStartedPluginUntilStop() throws Exception {
		// The bundle loads its own Activator class, which differs from the one the test class path
		// gives.
		Class activator = plugin.loadClass(Activator.class.getName());
		assertNotSame(Activator.class, activator);
		Object running = callStatic(activator, "getDefault");
		assertNotNull(running);
		assertSame(plugin, call(running, "getBundle"));
		// Stopping the plug-in must clear getDefault; the finally restarts it so the tests after
		// this one still have a running plug-in.
		plugin.stop();
		try {
			assertNull(callStatic(activator, "getDefault"));
		} finally {
			plugin.start();
		}
		assertNotNull(callStatic(activator, "getDefault"));
	}

	@Test
	void modelScriptGetsItsTextFromTheTemplate() throws Exception {
		Object resolver = plugin.loadClass("com.ibm.rational.test.ft.recorder.template.ScriptTemplateResolver")
				.getConstructor().newInstance();
		String script = new File(datastore, "tests/Login.java").getAbsolutePath();
		String text = (String)call(resolver, "initializeScriptFromTemplate", "tests.Login", script);
		assertTrue(text.contains("package tests;"), text);
		assertTrue(text.contains("class Login"), text);
		// No placeholder of the form %name:value% may remain in the generated text.
		assertFalse(text.matches("(?s).*%[\\w.]+:[^%\\n]*%.*"), text);

		// An empty string results for a blank path, an empty name, a script in the plain project
		// and the VB script.
		assertEquals("", call(resolver, "initializeScriptFromTemplate", "tests.Login", " "));
		assertEquals("", call(resolver, "initializeScriptFromTemplate", "", script));
		assertEquals("", call(resolver, "initializeScriptFromTemplate", "Other",
				new File(plain, "Other.java").getAbsolutePath()));
		assertEquals("", call(resolver, "initializeScriptFromTemplate", "VbLogin",
				new File(datastore, "VbLogin.vb").getAbsolutePath()));
	}

	@Test
	void valueManagerProviderGivesThePluginClassLoader() throws Exception {
		Object provider = plugin.loadClass(RecorderValueManagerProvider.class.getName()).getConstructor().newInstance();
		ClassLoader loader = (ClassLoader)call(provider, "getPluginClassLoader");
		// The provider must hand out the plug-in's class loader, not the one that loaded this
		// test.
		assertSame(plugin.loadClass(Activator.class.getName()).getClassLoader(), loader);
		assertNotSame(getClass().getClassLoader(), loader);
	}

	/** Bundle symbolic name to install location, read from every manifest on the test class path. */
	private static Map bundleLocations() throws Exception {
		// Keeps the class path order; a later manifest with the same symbolic name replaces an
		// earlier one.
		Map locations = new LinkedHashMap();
		Enumeration manifests = EclipseRuntimeTest.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
		while (manifests.hasMoreElements()) {
			URL url = (URL)manifests.nextElement();
			String name;
			try (InputStream in = url.openStream()) {
				name = new Manifest(in).getMainAttributes().getValue("Bundle-SymbolicName");
			}
			if (name == null)
				continue;
			String entry = url.toString();
			// Strips "META-INF/MANIFEST.MF" from the URL, leaving the jar's or folder's root.
			String base = entry.substring(0, entry.length() - "META-INF/MANIFEST.MF".length());
			// a jar is installed as it is, a folder (the build's classes) by reference
			String location = base.startsWith("jar:") ? base.substring(4, base.length() - 2) : "reference:" + base;
			// Directives after the first semicolon, as in "name;singleton:=true", are dropped so
			// only the bare name is the key.
			int semi = name.indexOf(';');
			locations.put((semi < 0 ? name : name.substring(0, semi)).trim(), location);
		}
		return locations;
	}

	/** Calls a public method by name and argument count. */
	private static Object call(Object target, String name, Object... args) throws Exception {
		return invoke(target.getClass(), target, name, args);
	}

	private static Object callStatic(Class type, String name, Object... args) throws Exception {
		return invoke(type, null, name, args);
	}

	/**
	 * Takes the first public method, inherited ones included, with the given name and argument
	 * count; argument types are not checked, so among overloads of equal count the one getMethods
	 * lists first is called.
	 */
	private static Object invoke(Class type, Object target, String name, Object[] args) throws Exception {
		Method[] methods = type.getMethods();
		for (int i = 0; i < methods.length; i++) {
			Method m = methods[i];
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				// Lets a public method declared on a non-public implementation class, such as the
				// workspace's, be invoked reflectively.
				m.setAccessible(true);
				return m.invoke(target, args);
			}
		}
		// Reached only when no public method has that name and argument count.
		throw new NoSuchMethodException(type.getName() + "." + name);
	}
}
