/*
 * Builds the whole visual script metamodel in code when the class loads, then acts as the EMF
 * factory for it. The static block declares each EClass through type, attrs and ref and records
 * the Java class to instantiate for each concrete one; create looks that class up, instantiates it
 * reflectively and binds it to its EClass. The model interfaces reach their features by name
 * through get and set in default methods, so the Impl classes need no bodies.
 */
package com.ibm.rational.test.ft.visualscript.impl;

import com.ibm.rational.test.ft.visualscript.*;
import com.ibm.rational.test.ft.visualscript.common.*;
import com.ibm.rational.test.ft.visualscript.links.TopLevelWindow;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

/**
 * The visual script model in code: its EPackage (one package for the visualscript, common and
 * links types), the factory of both VisualscriptFactory and CommonFactory, and the implementation
 * classes. Loading this class registers the package and an XMI resource factory for "xmi" files.
 */
public class VisualscriptFactoryImpl extends EFactoryImpl implements VisualscriptFactory, CommonFactory {

	/**
	 * Written into saved XMI files and used as the package registry key, so a file's elements
	 * resolve to this package only while the URI matches.
	 */
	public static final String NS_URI = "http:///com/bravoria/test/ft/visualscript.ecore";
	/** The extension of model files (IScript.getModelFile()). */
	public static final String MODEL_EXTENSION = "xmi";

	/**
	 * Assigned first in the static block, because type adds every new EClass to it.
	 */
	public static final EPackage ePACKAGE;
	public static final VisualscriptFactoryImpl eINSTANCE;

	/**
	 * ecore and impls are ready during the static block only because they are declared above it;
	 * static initializers run in text order, so moving them below would leave them null.
	 */
	private static final EcoreFactory ecore = EcoreFactory.eINSTANCE;
	/**
	 * Maps each concrete EClass to its implementation class; classes declared with a null impl are
	 * absent, so create rejects them.
	 */
	private static final Map impls = new HashMap();

	static {
		ePACKAGE = ecore.createEPackage();
		ePACKAGE.setName("visualscript");
		ePACKAGE.setNsPrefix("visualscript");
		ePACKAGE.setNsURI(NS_URI);
		EClassifier str = EcorePackage.Literals.ESTRING;

		// Every element inherits the string attributes elementType and name from here; TestElement
		// and Group get no implementation class and are marked abstract.
		EClass testElement = type("TestElement", TestElement.class, null);
		attrs(testElement, new String[] {"elementType", "name"}, str);
		EClass group = type("Group", Group.class, null, testElement);
		group.setAbstract(true);
		testElement.setAbstract(true);
		// Containment and many-valued: an element belongs to at most one group, and adding it to
		// another containment list moves it out of the first.
		ref(group, "testElements", testElement, true, true);
		EClass teGroup = type("TestElementGroup", TestElementGroup.class, TestElementGroupImpl.class, group);
		EClass window = type("TopLevelWindow", TopLevelWindow.class, TopLevelWindowImpl.class);
		attrs(window, new String[] {"id", "name"}, str);
		EClass dp = type("DP", DP.class, DPImpl.class);
		attrs(dp, new String[] {"datapoolName"}, str);
		attrs(dp, new String[] {"dpIteratorCount"}, EcorePackage.Literals.EINT);
		EClass windowGroup = type("TopLevelWindowGroup", TopLevelWindowGroup.class, TopLevelWindowGroupImpl.class, teGroup);
		ref(windowGroup, "dp", dp, true, true);
		// Non-containment: the group only points at a window record that RFTScript contains
		// through topLevelWindows.
		ref(windowGroup, "topLevelWindow", window, false, false);
		EClass script = type("RFTScript", RFTScript.class, RFTScriptImpl.class, teGroup);
		attrs(script, new String[] {"package", "userName", "date", "time", "hostName", "sinceDate", "keywordSteps"}, str);
		ref(script, "topLevelWindows", window, true, true);

		EClass argument = type("Argument", Argument.class, ArgumentImpl.class);
		// Argument, Anchor, Expression and ReferencedObject each contain exactly one element
		// through a single-valued reference named testelement, which SimplifiedScriptUtility
		// follows to build text.
		ref(argument, "testelement", testElement, true, false);
		EClass action = type("Action", Action.class, ActionImpl.class);
		attrs(action, new String[] {"name"}, str);
		ref(action, "argument", argument, true, true);
		EClass anchor = type("Anchor", Anchor.class, AnchorImpl.class, testElement);
		ref(anchor, "testelement", testElement, true, false);
		EClass expression = type("Expression", Expression.class, ExpressionImpl.class, testElement);
		ref(expression, "testelement", testElement, true, false);
		EClass referenced = type("ReferencedObject", ReferencedObject.class, ReferencedObjectImpl.class, testElement);
		ref(referenced, "testelement", testElement, true, false);

		attrs(type("Comment", Comment.class, CommentImpl.class, testElement), new String[] {"value"}, str);
		attrs(type("Value", Value.class, ValueImpl.class, testElement), new String[] {"value", "valueType"}, str);
		type("ScriptConstant", ScriptConstant.class, ScriptConstantImpl.class, testElement);
		attrs(type("DataPool", DataPool.class, DataPoolImpl.class, testElement), new String[] {"dpName"}, str);

		EClass proxy = type("ProxyMethod", ProxyMethod.class, ProxyMethodImpl.class, testElement);
		attrs(proxy, new String[] {"controlName", "type", "role", "domain", "flags"}, str);
		ref(proxy, "action", action, true, true);
		ref(proxy, "objectAnchor", anchor, true, false);
		ref(proxy, "topLevelWindow", window, false, false);
		ref(type("ScriptMethod", ScriptMethod.class, ScriptMethodImpl.class, testElement), "argument", argument, true, true);
		EClass objectMethod = type("ObjectMethod", ObjectMethod.class, ObjectMethodImpl.class, testElement);
		attrs(objectMethod, new String[] {"methodName"}, str);
		ref(objectMethod, "referencedobject", referenced, true, false);
		ref(objectMethod, "argument", argument, true, true);
		EClass valueCons = type("ValueConstructor", ValueConstructor.class, ValueConstructorImpl.class, testElement);
		attrs(valueCons, new String[] {"className"}, str);
		ref(valueCons, "argument", argument, true, true);
		EClass arrayCons = type("ArrayConstructor", ArrayConstructor.class, ArrayConstructorImpl.class, testElement);
		attrs(arrayCons, new String[] {"classname"}, str);
		ref(arrayCons, "argument", argument, true, true);
		EClass assignment = type("Assignment", Assignment.class, AssignmentImpl.class, testElement);
		attrs(assignment, new String[] {"target", "type"}, str);
		attrs(assignment, new String[] {"array"}, EcorePackage.Literals.EBOOLEAN);
		ref(assignment, "argument", argument, true, true);
		EClass predefined = type("PredefinedObject", PredefinedObject.class, PredefinedObjectImpl.class, testElement);
		attrs(predefined, new String[] {"methodName"}, str);
		ref(predefined, "action", action, true, false);
		EClass cast = type("Cast", Cast.class, CastImpl.class, testElement);
		attrs(cast, new String[] {"type"}, str);
		ref(cast, "castExpression", expression, true, false);

		// The EEnum mirrors the Java enum constant by constant; setInstance makes the attribute
		// hold the VerificationPointTypes constants themselves rather than the EEnumLiteral
		// objects.
		EEnum vpTypes = ecore.createEEnum();
		vpTypes.setName("VerificationPointTypes");
		vpTypes.setInstanceClass(VerificationPointTypes.class);
		VerificationPointTypes[] values = VerificationPointTypes.values();
		for (int i = 0; i < values.length; i++) {
			EEnumLiteral literal = ecore.createEEnumLiteral();
			literal.setName(values[i].getName());
			literal.setValue(values[i].getValue());
			literal.setLiteral(values[i].getLiteral());
			literal.setInstance(values[i]);
			vpTypes.getELiterals().add(literal);
		}
		ePACKAGE.getEClassifiers().add(vpTypes);
		EClass vpMethod = type("VPMethod", VPMethod.class, VPMethodImpl.class, testElement);
		attrs(vpMethod, new String[] {"vpname", "vpDescription"}, str);
		attrs(vpMethod, new String[] {"type"}, vpTypes);
		vpMethod.getEStructuralFeature("type").setUnsettable(true); // saved even as the first literal
		ref(vpMethod, "objectAnchor", anchor, true, false);
		EClass performTest = type("VPPerformTest", VPPerformTest.class, VPPerformTestImpl.class, testElement);
		attrs(performTest, new String[] {"vpName"}, str);
		ref(performTest, "objectAnchor", anchor, true, false);
		ref(performTest, "argument", argument, true, true);

		// The factory is made only once every classifier exists, and is attached to the package so
		// EMF creates elements through create here.
		eINSTANCE = new VisualscriptFactoryImpl();
		ePACKAGE.setEFactoryInstance(eINSTANCE);
		// Both registrations are global: the package registry lets XMI loading find this package
		// by namespace, and the extension map makes every "xmi" resource in the JVM use XMI
		// serialization.
		EPackage.Registry.INSTANCE.put(NS_URI, ePACKAGE);
		Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put(MODEL_EXTENSION, new XMIResourceFactoryImpl());
	}

	/**
	 * Registers the model package and the XMI resource factory (done once, when this class loads),
	 * and returns the factory.
	 */
	public static VisualscriptFactoryImpl init() {
		return eINSTANCE;
	}

	/**
	 * Creates and registers one EClass whose instance class is the model interface, with the given
	 * supertypes in order. For example type("Comment", Comment.class, CommentImpl.class,
	 * testElement) yields a creatable Comment that inherits elementType and name.
	 */
	private static EClass type(String name, Class iface, Class impl, EClass... supers) {
		EClass c = ecore.createEClass();
		c.setName(name);
		c.setInstanceClass(iface);
		for (int i = 0; i < supers.length; i++)
			c.getESuperTypes().add(supers[i]);
		ePACKAGE.getEClassifiers().add(c);
		if (impl != null)
			impls.put(c, impl);
		return c;
	}

	/**
	 * Adds one attribute per name, all of one data type; a class with attributes of several types
	 * calls it once per type, as DP does.
	 */
	private static void attrs(EClass c, String[] names, EClassifier type) {
		for (int i = 0; i < names.length; i++) {
			EAttribute a = ecore.createEAttribute();
			a.setName(names[i]);
			a.setEType(type);
			c.getEStructuralFeatures().add(a);
		}
	}

	/**
	 * many gives upper bound -1 (unbounded, so eGet returns a list), otherwise 1 (one object or
	 * null); containment decides whether the target is owned and saved inside its container.
	 */
	private static void ref(EClass c, String name, EClass type, boolean containment, boolean many) {
		EReference r = ecore.createEReference();
		r.setName(name);
		r.setEType(type);
		r.setContainment(containment);
		r.setUpperBound(many ? -1 : 1);
		c.getEStructuralFeatures().add(r);
	}

	/** The value of the named feature of a model object. */
	public static Object get(EObject o, String feature) {
		// The feature is looked up on the object's own EClass, so inherited features such as name
		// are found too; callers cast the result.
		return o.eGet(o.eClass().getEStructuralFeature(feature));
	}

	/** Sets the named feature of a model object. */
	public static void set(EObject o, String feature, Object value) {
		o.eSet(o.eClass().getEStructuralFeature(feature), value);
	}

	/**
	 * Used by the typed creators below and by EMF when loading a resource; throws
	 * IllegalArgumentException for an abstract class such as TestElement or Group, which has no
	 * recorded implementation.
	 */
	public EObject create(EClass eClass) {
		Class impl = (Class) impls.get(eClass);
		if (impl == null)
			throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		try {
			// Relies on the implicit no-argument constructor of the Impl classes; eSetClass then
			// ties the dynamic object to its EClass so its features exist.
			VsObject o = (VsObject) impl.getDeclaredConstructor().newInstance();
			o.eSetClass(eClass);
			return o;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	private EObject create(String name) {
		return create((EClass) ePACKAGE.getEClassifier(name));
	}

	/**
	 * Each creator looks its EClass up by name and casts to the interface, which holds because the
	 * class registered under that name implements it.
	 */
	public Action createAction() { return (Action) create("Action"); }
	public Anchor createAnchor() { return (Anchor) create("Anchor"); }
	public Argument createArgument() { return (Argument) create("Argument"); }
	public ArrayConstructor createArrayConstructor() { return (ArrayConstructor) create("ArrayConstructor"); }
	public Assignment createAssignment() { return (Assignment) create("Assignment"); }
	public Cast createCast() { return (Cast) create("Cast"); }
	public Comment createComment() { return (Comment) create("Comment"); }
	public DataPool createDataPool() { return (DataPool) create("DataPool"); }
	public Expression createExpression() { return (Expression) create("Expression"); }
	public ObjectMethod createObjectMethod() { return (ObjectMethod) create("ObjectMethod"); }
	public PredefinedObject createPredefinedObject() { return (PredefinedObject) create("PredefinedObject"); }
	public ProxyMethod createProxyMethod() { return (ProxyMethod) create("ProxyMethod"); }
	public ReferencedObject createReferencedObject() { return (ReferencedObject) create("ReferencedObject"); }
	public RFTScript createRFTScript() { return (RFTScript) create("RFTScript"); }
	public ScriptConstant createScriptConstant() { return (ScriptConstant) create("ScriptConstant"); }
	public ScriptMethod createScriptMethod() { return (ScriptMethod) create("ScriptMethod"); }
	public Value createValue() { return (Value) create("Value"); }
	public ValueConstructor createValueConstructor() { return (ValueConstructor) create("ValueConstructor"); }
	public VPMethod createVPMethod() { return (VPMethod) create("VPMethod"); }
	public VPPerformTest createVPPerformTest() { return (VPPerformTest) create("VPPerformTest"); }
	public DP createDP() { return (DP) create("DP"); }
	public TestElementGroup createTestElementGroup() { return (TestElementGroup) create("TestElementGroup"); }
	public TopLevelWindowGroup createTopLevelWindowGroup() { return (TopLevelWindowGroup) create("TopLevelWindowGroup"); }
	/** Creates a top-level window record (kept by the RFTScript). */
	public TopLevelWindow createTopLevelWindow() { return (TopLevelWindow) create("TopLevelWindow"); }

	/**
	 * Base of every model object: its features are dynamic (held by the EClass built above); the
	 * temporary attributes of a TestElement live in a plain table and are never saved.
	 */
	public static class VsObject extends DynamicEObjectImpl {
		/**
		 * Created on first set, so objects that never use temporary attributes carry no table.
		 */
		private Hashtable tempAttributes = null;

		/**
		 * Returns null both for an absent key and when no table exists yet.
		 */
		public Object getTempAttribute(String key) {
			return (tempAttributes == null) ? null : tempAttributes.get(key);
		}

		/**
		 * Hashtable refuses null keys and values, so passing either throws NullPointerException.
		 */
		public void setTempAttribute(String key, Object value) {
			if (tempAttributes == null)
				tempAttributes = new Hashtable(4);
			tempAttributes.put(key, value);
		}

		public void removeTempAttribute(String key) {
			if (tempAttributes != null)
				tempAttributes.remove(key);
		}
	}

	/**
	 * The bodies are empty because features live in DynamicEObjectImpl storage under the EClass
	 * set by create; a new Impl class must also be passed to type to be creatable.
	 */
	static class ActionImpl extends VsObject implements Action {}
	static class AnchorImpl extends VsObject implements Anchor {}
	static class ArgumentImpl extends VsObject implements Argument {}
	static class ArrayConstructorImpl extends VsObject implements ArrayConstructor {}
	static class AssignmentImpl extends VsObject implements Assignment {}
	static class CastImpl extends VsObject implements Cast {}
	static class CommentImpl extends VsObject implements Comment {}
	static class DataPoolImpl extends VsObject implements DataPool {}
	static class ExpressionImpl extends VsObject implements Expression {}
	static class ObjectMethodImpl extends VsObject implements ObjectMethod {}
	static class PredefinedObjectImpl extends VsObject implements PredefinedObject {}
	static class ProxyMethodImpl extends VsObject implements ProxyMethod {}
	static class ReferencedObjectImpl extends VsObject implements ReferencedObject {}
	static class RFTScriptImpl extends VsObject implements RFTScript {}
	static class ScriptConstantImpl extends VsObject implements ScriptConstant {}
	static class ScriptMethodImpl extends VsObject implements ScriptMethod {}
	static class ValueImpl extends VsObject implements Value {}
	static class ValueConstructorImpl extends VsObject implements ValueConstructor {}
	static class VPMethodImpl extends VsObject implements VPMethod {}
	static class VPPerformTestImpl extends VsObject implements VPPerformTest {}
	static class DPImpl extends VsObject implements DP {}
	static class TestElementGroupImpl extends VsObject implements TestElementGroup {}
	static class TopLevelWindowGroupImpl extends VsObject implements TopLevelWindowGroup {}
	static class TopLevelWindowImpl extends VsObject implements TopLevelWindow {}
}
