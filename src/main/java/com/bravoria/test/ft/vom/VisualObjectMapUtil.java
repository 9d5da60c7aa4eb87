package com.bravoria.test.ft.vom;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.sys.RegisteredObjectReference;

public class VisualObjectMapUtil {
    public static String VOM_NEXT_TOP_LEVEL_ID = "VOM_NEXT_TOP_LEVEL_ID";
    public static String getImageDir(String a0) { return null; }
    public static void getImageForVisualization(String a0, RegisteredObjectReference a1) { }
    public static String getTopLevelVOM(String a0) { return null; }
    public static boolean isVOMEnabled() { return false; }
    public static void matchAndMerge(IMappedTestObject a0, IMappedTestObject a1, VOMMatchResult a2) { }
    public static void setDescendantRectanglePropery(IMappedTestObject a0, int a1) { }
}
