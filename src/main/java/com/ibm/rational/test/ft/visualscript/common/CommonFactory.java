package com.ibm.rational.test.ft.visualscript.common;

import com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl;

/** Creates the group and datapool objects of the visual script model. */
public interface CommonFactory {
	CommonFactory eINSTANCE = VisualscriptFactoryImpl.init();

	DP createDP();
	TestElementGroup createTestElementGroup();
	TopLevelWindowGroup createTopLevelWindowGroup();
}
