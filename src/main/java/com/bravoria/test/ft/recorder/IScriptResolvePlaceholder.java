package com.bravoria.test.ft.recorder;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;
import com.bravoria.test.ft.object.map.IMappedTestObject;

public interface IScriptResolvePlaceholder extends IResolvePlaceholder {
    String getArrayString();
    String getComment(boolean a0);
    String getComponentModel();
    String getEndLineArgStatement();
    String getEndStatement();
    int getHelperInsertBefore();
    String getNamespaceLeadingWhitespace();
    int getScriptInsertBefore();
    int getScriptPauseInsertBefore();
    void setHelperMap(String a0);
    void setHelperMethodName(String a0, String a1);
    void setHelperSuperClass(String a0);
    void setHelperSuperPkgOrNspace(String a0);
    void setHelperVpName(String a0);
    void setLibraryClass(String a0);
    void setLibraryPkgOrNspace(String a0);
    void setMappedTestObject(IMappedTestObject a0);
}
