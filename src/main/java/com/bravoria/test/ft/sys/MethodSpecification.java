package com.bravoria.test.ft.sys;

/**
 * One recorded script statement or expression, imaged by ScriptGenerator (text) and
 * VisualScriptGenerator (model). The type codes and the fields each type uses:
 * <pre>
 *  0 COMMENT          args = comment strings
 *  1 GROUP            args = nested specifications
 *  2 PROXY_METHOD     object = test object (or null), method, args, anchor, command flags
 *  3 PROXY_OBJECT     object = test object, anchor, command flags
 *  4 OBJECT_METHOD    object = receiver specification (or null), method, args
 *  5 VALUE_CONSTRUCTOR object = class name, args
 *  6 ARRAY_CONSTRUCTOR object = element class name, args = elements
 *  7 PREDEFINED_OBJECT_METHOD object = Integer id (0 = the script log), method, args
 *  8 SCRIPT_METHOD    method, args (a call on the script itself, e.g. startApp)
 *  9 SCRIPT_TEXT      method = text written as is
 * 10 ASSIGNMENT       object = target variable, args = { value }, assignment type
 * 11 CAST             method = type name, object = source specification
 * 12 VP_PERFORM_TEST  method = VP name, object = data, anchor, args (or null)
 * 13 DATAPOOL_REFERENCE, 14 DATAPOOL_REFERENCE_LITERALS  method = column, object = initial value, args = literals
 * 15 FAILURE_REASON   args = { reason } (monitor only)
 * 16 VP_METHOD        method = VP name, anchor, extra info, data description
 * </pre>
 */
public class MethodSpecification {
	public static final int COMMENT = 0;
	public static final int GROUP = 1;
	public static final int PROXY_METHOD = 2;
	public static final int PROXY_OBJECT = 3;
	public static final int OBJECT_METHOD = 4;
	public static final int VALUE_CONSTRUCTOR = 5;
	public static final int ARRAY_CONSTRUCTOR = 6;
	public static final int PREDEFINED_OBJECT_METHOD = 7;
	public static final int SCRIPT_METHOD = 8;
	public static final int SCRIPT_TEXT = 9;
	public static final int ASSIGNMENT = 10;
	public static final int CAST = 11;
	public static final int VP_PERFORM_TEST = 12;
	public static final int DATAPOOL_REFERENCE = 13;
	public static final int DATAPOOL_REFERENCE_LITERALS = 14;
	public static final int FAILURE_REASON = 15;
	public static final int VP_METHOD = 16;

	/** Predefined object id of the script log (type 7). */
	public static final int SCRIPT_LOG = 0;

	private int type;
	private Object object;
	private String method;
	private Object[] args;
	private MethodSpecification anchor = null;
	private long commandFlags = 0L;
	private String assignmentVarType = null;
	private boolean assignmentVarTypeArray = false;
	private String extraInfo = null;
	private String dataDescription = null;

	public MethodSpecification(int type, Object object, String method, Object[] args) {
		this.type = type;
		this.object = object;
		this.method = method;
		this.args = args;
	}

	// Factories, one per type

	public static MethodSpecification comment(String text) {
		return new MethodSpecification(COMMENT, null, null, new Object[] { text });
	}

	public static MethodSpecification group(MethodSpecification[] specs) {
		return new MethodSpecification(GROUP, null, null, specs);
	}

	/** A call on a test object, e.g. placeOrderButton().click(atPoint(10,5)). */
	public static MethodSpecification proxyMethod(Object testObject, String method, Object[] args) {
		return new MethodSpecification(PROXY_METHOD, testObject, method, args);
	}

	/** A call on a test object found relative to an anchor and with command flags. */
	public static MethodSpecification proxyMethod(Object testObject, MethodSpecification anchor, long flags,
		String method, Object[] args) {
		MethodSpecification spec = proxyMethod(testObject, method, args);
		spec.anchor = anchor;
		spec.commandFlags = flags;
		return spec;
	}

	/** A test object as a value, e.g. an anchor or an argument: placeOrderButton(). */
	public static MethodSpecification proxyObject(Object testObject, MethodSpecification anchor, long flags) {
		MethodSpecification spec = new MethodSpecification(PROXY_OBJECT, testObject, null, null);
		spec.anchor = anchor;
		spec.commandFlags = flags;
		return spec;
	}

	/** A call on the script log: getLog().method(args). */
	public static MethodSpecification logMethod(String method, Object[] args) {
		return new MethodSpecification(PREDEFINED_OBJECT_METHOD, Integer.valueOf(SCRIPT_LOG), method, args);
	}

	/** A call on the script itself, e.g. scriptMethod("startApp", new Object[] { "app.Main" }). */
	public static MethodSpecification scriptMethod(String method, Object[] args) {
		return new MethodSpecification(SCRIPT_METHOD, null, method, args);
	}

	/** Text written into the script as it is. */
	public static MethodSpecification scriptText(String text) {
		return new MethodSpecification(SCRIPT_TEXT, null, text, null);
	}

	/** target = value; */
	public static MethodSpecification assignment(String target, Object value) {
		return new MethodSpecification(ASSIGNMENT, target, null, new Object[] { value });
	}

	/** A declaration with its value: type[] target = value; (isArray adds the array brackets) */
	public static MethodSpecification assignment(String varType, boolean isArray, String target, Object value) {
		MethodSpecification spec = assignment(target, value);
		spec.assignmentVarType = varType;
		spec.assignmentVarTypeArray = isArray;
		return spec;
	}

	/** vpNameVP(anchor).performTest(args); args may be null. */
	public static MethodSpecification vpPerformTest(String vpName, MethodSpecification anchor, Object data,
		Object[] args) {
		MethodSpecification spec = new MethodSpecification(VP_PERFORM_TEST, data, vpName, args);
		spec.anchor = anchor;
		return spec;
	}

	/** A datapool value of a column, typed by the class of its initial value: dpString("column"). */
	public static MethodSpecification datapoolReference(String column, Object initialValue) {
		return new MethodSpecification(DATAPOOL_REFERENCE, initialValue, column, null);
	}

	/** A datapool value of a column with the literals the column may take. */
	public static MethodSpecification datapoolReference(String column, Object initialValue, Object[] literals) {
		return new MethodSpecification(DATAPOOL_REFERENCE_LITERALS, initialValue, column, literals);
	}

	/** Why an action could not be recorded; shown in the monitor, never written to the script. */
	public static MethodSpecification failureReason(String reason) {
		return new MethodSpecification(FAILURE_REASON, null, null, new Object[] { reason });
	}

	/** vpNameVP(anchor); extraInfo is "data", "property" or anything else for an image VP. */
	public static MethodSpecification vpMethod(String vpName, MethodSpecification anchor, String extraInfo,
		String dataDescription) {
		MethodSpecification spec = new MethodSpecification(VP_METHOD, null, vpName, null);
		spec.anchor = anchor;
		spec.extraInfo = extraInfo;
		spec.dataDescription = dataDescription;
		return spec;
	}

	public int getSpecificationType() {
		return type;
	}

	public Object getObject() {
		return object;
	}

	public String getMethod() {
		return method;
	}

	public Object[] getArgs() {
		return args;
	}

	public MethodSpecification getAnchor() {
		return anchor;
	}

	public long getCommandFlags() {
		return commandFlags;
	}

	public String getAssignmentVarType() {
		return assignmentVarType;
	}

	public boolean isAssignmentVarTypeArray() {
		return assignmentVarTypeArray;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public String getDataDescription() {
		return dataDescription;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer("MethodSpecification[").append(type);
		if (object != null)
			buffer.append(", object=").append(object);
		if (method != null)
			buffer.append(", method=").append(method);
		if (args != null)
			buffer.append(", args=").append(args.length);
		return buffer.append(']').toString();
	}
}
