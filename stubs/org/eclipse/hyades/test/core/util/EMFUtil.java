package org.eclipse.hyades.test.core.util;

import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

/**
 * Stand-in for the EMF utility class of the Eclipse TPTP/Hyades test core (not served by any
 * registry). Only getResourceSet() is used: it returns a new resource set that reads and writes
 * every file as XMI, with the packages registered globally.
 */
public class EMFUtil {
	public static ResourceSet getResourceSet() {
		ResourceSet resourceSet = new ResourceSetImpl();
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
		return resourceSet;
	}
}
