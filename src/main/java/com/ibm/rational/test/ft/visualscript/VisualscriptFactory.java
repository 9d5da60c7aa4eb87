/*
 * Creation interface for the statement elements of a visual script; its implementation,
 * VisualscriptFactoryImpl, also implements CommonFactory, so both interfaces' eINSTANCE fields
 * hold the same object.
 */
package com.ibm.rational.test.ft.visualscript;

import com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl;

/** Creates the visual script elements; first use registers the model and its XMI files. */
public interface VisualscriptFactory {
	/**
	 * Reading this field loads VisualscriptFactoryImpl, whose static block has built and
	 * registered the package before init() returns.
	 */
	VisualscriptFactory eINSTANCE = VisualscriptFactoryImpl.init();

	Action createAction();
	Anchor createAnchor();
	Argument createArgument();
	ArrayConstructor createArrayConstructor();
	Assignment createAssignment();
	Cast createCast();
	Comment createComment();
	DataPool createDataPool();
	Expression createExpression();
	ObjectMethod createObjectMethod();
	PredefinedObject createPredefinedObject();
	ProxyMethod createProxyMethod();
	ReferencedObject createReferencedObject();
	RFTScript createRFTScript();
	ScriptConstant createScriptConstant();
	ScriptMethod createScriptMethod();
	Value createValue();
	ValueConstructor createValueConstructor();
	VPMethod createVPMethod();
	VPPerformTest createVPPerformTest();
}
