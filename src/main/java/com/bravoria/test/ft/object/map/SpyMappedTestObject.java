package com.bravoria.test.ft.object.map;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class SpyMappedTestObject implements IMappedTestObject {
    public IMappedTestObject[] getChildren() { return null; }
    public String getDomainName() { return null; }
    public String getId() { return null; }
    public IMappedTestObject getParent() { return null; }
    public Object getProperty(String a0) { return null; }
    public String[] getPropertyNames() { return null; }
    public String getRole() { return null; }
    public String getSimpleDescription() { return null; }
    public String getSimpleName() { return null; }
    public String getTestObjectClassName() { return null; }
    public boolean isArtificialProperty(String a0) { return false; }
}
