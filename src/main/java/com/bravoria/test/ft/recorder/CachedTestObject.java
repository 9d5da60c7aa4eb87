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

public class CachedTestObject {
    public String getDescriptiveName() { return null; }
    public Object getDomain() { return null; }
    public BufferedImage getImage() { return null; }
    public String getObjectClassName() { return null; }
    public Hashtable getProperties() { return null; }
    public Object getProperty(String a0) { return null; }
    public Hashtable getRecognitionProperties() { return null; }
    public String getRole() { return null; }
    public TestObject getTestObject() { return null; }
}
