package com.ibm.rational.test.ft.visualscript;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;
import com.ibm.rational.test.ft.visualscript.links.TopLevelWindow;
import org.eclipse.emf.common.util.EList;

public interface ProxyMethod extends TestElement {
    EList getAction();
    String getControlName();
    void setControlName(String a0);
    void setDomain(String a0);
    void setFlags(String a0);
    void setName(String a0);
    void setObjectAnchor(Anchor a0);
    void setRole(String a0);
    void setTopLevelWindow(TopLevelWindow a0);
    void setType(String a0);
}
