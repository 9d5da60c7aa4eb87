package com.ibm.rational.test.ft.visualscript.util;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;
import com.ibm.rational.test.ft.visualscript.RFTScript;
import com.ibm.rational.test.ft.visualscript.TestElement;
import com.ibm.rational.test.ft.visualscript.links.TopLevelWindow;

public class SimplifiedScriptUtility {
    public static TopLevelWindow addTopLevelWindow(RFTScript a0, String a1) { return null; }
    public static boolean dpAlreadyAssociated(Object a0) { return false; }
    public static String generateSimplifiedScriptLine(TestElement a0) { return null; }
    public static String getDatapoolName(TestElement a0) { return null; }
    public static Object[] getGroupAndIndexForInsertion(RFTScript a0, int a1) { return null; }
}
