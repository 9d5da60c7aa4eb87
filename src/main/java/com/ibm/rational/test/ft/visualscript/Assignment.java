package com.ibm.rational.test.ft.visualscript;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;
import org.eclipse.emf.common.util.EList;

public interface Assignment extends TestElement {
    EList getArgument();
    void setArray(boolean a0);
    void setTarget(String a0);
    void setType(String a0);
}
