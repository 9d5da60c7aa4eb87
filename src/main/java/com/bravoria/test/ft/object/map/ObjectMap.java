package com.bravoria.test.ft.object.map;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;
import com.bravoria.test.ft.sys.SpyMap;

public class ObjectMap {
    public ObjectMap() { }
    public void addElement(IMappedTestObject a0) { }
    public void cleanup() { }
    public void clearState() { }
    public IMappedTestObject find(String a0) { return null; }
    public void freeObjectMap() { }
    public Object getAttribute(String a0) { return null; }
    public File getFile() { return null; }
    public Object getMapProperties() { return null; }
    public static String getPrivateMapName(String a0) { return null; }
    public IMappedTestObject[] getTopLevelObjects() { return null; }
    public static ObjectMap load(File a0) { return null; }
    public void merge(SpyMap a0) { }
    public void registerTopLevelObject(String a0) { }
    public void setAttribute(String a0, Object a1) { }
    public int size() { return 0; }
    public static void store(ObjectMap a0, File a1) { }
    public static void store(ObjectMap a0, File a1, boolean a2) { }
}
