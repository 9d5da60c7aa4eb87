package org.eclipse.hyades.test.core.util;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;
import org.eclipse.emf.ecore.resource.ResourceSet;

public class EMFUtil {
    public static ResourceSet getResourceSet() { return null; }
}
