package com.bravoria.test.ft.script;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;
import com.bravoria.test.ft.object.map.IMappedTestObject;

public interface IScriptDefinition extends IScript {
    String getDatapoolName();
    String getHelperSuperClass();
    String getMapId(String a0);
    String getMapName();
    String getTestObjectName(IMappedTestObject a0);
    String getTestObjectNameBase(IMappedTestObject a0);
    Enumeration getTestObjectNames();
    Enumeration getVpNames();
    boolean hasVpName(String a0);
    boolean isDeletedFromMap(String a0);
    void removeScriptAssets();
    void setDatapoolName(String a0);
    void setDatastore(String a0);
    void setDeletedFromMap(String a0, boolean a1);
    void setHelperSuperClass(String a0);
    void setMapName(String a0);
}
