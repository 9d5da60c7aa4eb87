package com.ibm.rational.test.ft.visualscript.common;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;
import org.eclipse.emf.ecore.EObject;

public interface DP extends org.eclipse.emf.ecore.EObject {
    void setDatapoolName(String a0);
    void setDpIteratorCount(int a0);
}
