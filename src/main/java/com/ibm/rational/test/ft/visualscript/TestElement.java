package com.ibm.rational.test.ft.visualscript;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;
import org.eclipse.emf.ecore.EObject;

public interface TestElement extends org.eclipse.emf.ecore.EObject {
    String getElementType();
    String getName();
    Object getTempAttribute(String a0);
    void removeTempAttribute(String a0);
    void setElementType(String a0);
    void setTempAttribute(String a0, Object a1);
}
