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

public interface ObjectMethod extends TestElement {
    EList getArgument();
    void setMethodName(String a0);
    void setReferencedobject(ReferencedObject a0);
}
