package com.bravoria.test.ft.script.impl;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.script.IScriptDefinition;

public class ScriptDefinition implements IScriptDefinition {
    public ScriptDefinition(File a0, String a1, String a2, String a3, boolean a4) { }
    public String getDatapoolName() { return null; }
    public static File getFile(String a0, String a1) { return null; }
    public String getMapName() { return null; }
    public File getScriptDefinitionFile() { return null; }
    public String getScriptName() { return null; }
    public static boolean isValidScriptAsset(File a0) { return false; }
    public static ScriptDefinition load(File a0) { return null; }
    public static ScriptDefinition load(String a0, String a1) { return null; }
    public void setDatapoolName(String a0) { }
    public void setDatastore(String a0) { }
    public void setHelperSuperClass(String a0) { }
    public static void store(ScriptDefinition a0, File a1) { }
    public String getHelperSuperClass() { return null; }
    public String getMapId(String a0) { return null; }
    public String getTestObjectName(IMappedTestObject a0) { return null; }
    public String getTestObjectNameBase(IMappedTestObject a0) { return null; }
    public Enumeration getTestObjectNames() { return null; }
    public Enumeration getVpNames() { return null; }
    public boolean hasVpName(String a0) { return false; }
    public boolean isDeletedFromMap(String a0) { return false; }
    public void removeScriptAssets() { }
    public void setDeletedFromMap(String a0, boolean a1) { }
    public void setMapName(String a0) { }
    public String getLanguage() { return null; }
    public File getModelFile() { return null; }
    public File getScriptFile() { return null; }
    public File getScriptHelperFile() { return null; }
}
