package com.ibm.rational.test.ft.visualscript.util;

import com.ibm.rational.test.ft.visualscript.*;
import com.ibm.rational.test.ft.visualscript.common.DP;
import com.ibm.rational.test.ft.visualscript.common.Group;
import com.ibm.rational.test.ft.visualscript.common.TopLevelWindowGroup;
import com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl;
import com.ibm.rational.test.ft.visualscript.links.TopLevelWindow;

import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * Helpers over the visual script model: top-level window records, datapool lookup, the insertion
 * point for a pre-order position and the simplified (one-line, readable) text of an element.
 */
public class SimplifiedScriptUtility {

	/**
	 * Returns the script's TopLevelWindow record for the window with this object map id, adding a
	 * new one (with no name yet) when there is none.
	 */
	public static TopLevelWindow addTopLevelWindow(RFTScript script, String windowId) {
		Iterator it = script.getTopLevelWindows().iterator();
		while (it.hasNext()) {
			TopLevelWindow window = (TopLevelWindow) it.next();
			if (windowId.equals(window.getId()))
				return window;
		}
		TopLevelWindow window = VisualscriptFactoryImpl.eINSTANCE.createTopLevelWindow();
		window.setId(windowId);
		script.getTopLevelWindows().add(window);
		return window;
	}

	/** True when the container is a top-level window group that already has a datapool. */
	public static boolean dpAlreadyAssociated(Object container) {
		return (container instanceof TopLevelWindowGroup) && !((TopLevelWindowGroup) container).getDp().isEmpty();
	}

	/** The datapool of the nearest enclosing window group (or of the element itself), or null. */
	public static String getDatapoolName(TestElement element) {
		for (EObject o = element; o != null; o = o.eContainer()) {
			if (dpAlreadyAssociated(o))
				return ((DP) ((TopLevelWindowGroup) o).getDp().get(0)).getDatapoolName();
		}
		return null;
	}

	/**
	 * Finds where to insert after a pre-order position: position counts the elements before the
	 * insertion point, each group counting once for itself and then for each of its elements (the
	 * count VisualScriptModelIo keeps for a pause comment). Returns {container, index, window id}:
	 * the element at that index of the container (a group, or the script itself) is the last one
	 * before the point, and the window id is that of the nearest enclosing window group, or null.
	 * Position 0 gives {null, 0, null}; a position past the end gives {null, size of the script,
	 * null}.
	 */
	public static Object[] getGroupAndIndexForInsertion(RFTScript script, int position) {
		int[] left = new int[] { position };
		Object[] found = (position > 0) ? find(script, left) : null;
		if (found != null)
			return found;
		return new Object[] { null, new Integer(position > 0 ? script.getTestElements().size() : 0), null };
	}

	private static Object[] find(Group container, int[] left) {
		List elements = container.getTestElements();
		for (int i = 0; i < elements.size(); i++) {
			Object element = elements.get(i);
			if (--left[0] == 0)
				return new Object[] { container, new Integer(i), getWindowId(container) };
			if (element instanceof Group) {
				Object[] found = find((Group) element, left);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private static String getWindowId(EObject o) {
		for (; o != null; o = o.eContainer()) {
			if (o instanceof TopLevelWindowGroup) {
				TopLevelWindow window = ((TopLevelWindowGroup) o).getTopLevelWindow();
				return (window == null) ? null : window.getId();
			}
		}
		return null;
	}

	/**
	 * One line of readable text for an element, e.g. "Click okButton at (10, 20)" for a click on a
	 * mapped button at a point, or "Start application "MyApp"".
	 */
	public static String generateSimplifiedScriptLine(TestElement element) {
		return text(element).replaceAll("\\s*[\\r\\n]+\\s*", " ").trim();
	}

	private static String text(EObject e) {
		if (e == null)
			return "";
		if (e instanceof Comment)
			return ((Comment) e).getValue();
		if (e instanceof Value)
			return ((Value) e).getValue();
		if (e instanceof DataPool)
			return ((DataPool) e).getDpName();
		if (e instanceof Anchor)
			return text(((Anchor) e).getTestelement());
		if (e instanceof Expression)
			return text(((Expression) e).getTestelement());
		if (e instanceof ReferencedObject)
			return text(((ReferencedObject) e).getTestelement());
		if (e instanceof Argument)
			return text(((Argument) e).getTestelement());
		if (e instanceof ProxyMethod) {
			ProxyMethod pm = (ProxyMethod) e;
			String subject = (pm.getControlName() != null) ? pm.getControlName() : pm.getName();
			if (pm.getAction().isEmpty())
				return subject;
			StringBuffer line = new StringBuffer();
			for (Iterator it = pm.getAction().iterator(); it.hasNext();) {
				Action action = (Action) it.next();
				line.append(verb(action.getName())).append(' ').append(subject);
				String args = args(action.getArgument(), " ");
				if (args.length() > 0)
					line.append(' ').append(args);
				if (it.hasNext())
					line.append("; ");
			}
			return line.toString();
		}
		if (e instanceof ScriptMethod) {
			ScriptMethod sm = (ScriptMethod) e;
			String name = sm.getName();
			if ("atPoint".equals(name) || "atDPoint".equals(name))
				return "at (" + args(sm.getArgument(), ", ") + ")";
			if ("atColor".equals(name))
				return "color (" + args(sm.getArgument(), ", ") + ")";
			if ("startApp".equals(name))
				return "Start application " + args(sm.getArgument(), " ");
			return name + "(" + args(sm.getArgument(), ", ") + ")";
		}
		if (e instanceof ObjectMethod) {
			ObjectMethod om = (ObjectMethod) e;
			String receiver = (om.getReferencedobject() != null) ? text(om.getReferencedobject()) + "." : "";
			return receiver + om.getMethodName() + "(" + args(om.getArgument(), ", ") + ")";
		}
		if (e instanceof ValueConstructor)
			return "new " + ((ValueConstructor) e).getClassName() + "(" + args(((ValueConstructor) e).getArgument(), ", ") + ")";
		if (e instanceof ArrayConstructor)
			return "new " + ((ArrayConstructor) e).getClassname() + "[] {" + args(((ArrayConstructor) e).getArgument(), ", ") + "}";
		if (e instanceof Assignment) {
			Assignment a = (Assignment) e;
			String type = (a.getType() == null) ? "" : a.getType() + (a.isArray() ? "[] " : " ");
			return type + a.getTarget() + " = " + args(a.getArgument(), ", ");
		}
		if (e instanceof PredefinedObject) {
			PredefinedObject po = (PredefinedObject) e;
			Action action = po.getAction();
			return po.getMethodName() + "()" + ((action == null) ? "" : "." + action.getName() + "(" + args(action.getArgument(), ", ") + ")");
		}
		if (e instanceof Cast)
			return "(" + ((Cast) e).getType() + ") " + text(((Cast) e).getCastExpression());
		if (e instanceof VPMethod) {
			VPMethod vp = (VPMethod) e;
			String line = "Verification point " + vp.getVpname();
			if (vp.getType() != null)
				line += " (" + vp.getType().getLiteral() + ")";
			return line + ((vp.getObjectAnchor() != null) ? " on " + text(vp.getObjectAnchor()) : "");
		}
		if (e instanceof VPPerformTest) {
			VPPerformTest vp = (VPPerformTest) e;
			String line = "Perform test " + vp.getVpName();
			if (vp.getObjectAnchor() != null)
				line += " on " + text(vp.getObjectAnchor());
			String args = args(vp.getArgument(), " ");
			return (args.length() > 0) ? line + " " + args : line;
		}
		if (e instanceof TopLevelWindowGroup) {
			TopLevelWindow window = ((TopLevelWindowGroup) e).getTopLevelWindow();
			return "Window " + ((window == null || window.getName() == null) ? "" : window.getName());
		}
		if (e instanceof TestElement && ((TestElement) e).getName() != null)
			return ((TestElement) e).getName();
		return e.eClass().getName();
	}

	private static String args(List arguments, String separator) {
		StringBuffer result = new StringBuffer();
		for (Iterator it = arguments.iterator(); it.hasNext();) {
			result.append(text((EObject) it.next()));
			if (it.hasNext())
				result.append(separator);
		}
		return result.toString();
	}

	/** "inputKeys" gives "Input keys". */
	private static String verb(String method) {
		if (method == null || method.length() == 0)
			return "";
		StringBuffer result = new StringBuffer().append(Character.toUpperCase(method.charAt(0)));
		for (int i = 1; i < method.length(); i++) {
			char c = method.charAt(i);
			if (Character.isUpperCase(c))
				result.append(' ').append(Character.toLowerCase(c));
			else
				result.append(c);
		}
		return result.toString();
	}
}
