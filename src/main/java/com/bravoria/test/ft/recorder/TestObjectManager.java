package com.bravoria.test.ft.recorder;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.sys.SpyMap;

public class TestObjectManager {
    public CachedTestObject createCachedTestObject(TestObject a0) { return null; }
    public TestObject getObjectAtPoint(int a0, int a1, boolean a2) { return null; }
    public SpyMap getSpyMap() { return null; }
}
