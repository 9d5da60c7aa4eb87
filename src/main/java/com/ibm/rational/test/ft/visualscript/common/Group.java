package com.ibm.rational.test.ft.visualscript.common;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;
import com.ibm.rational.test.ft.visualscript.TestElement;
import org.eclipse.emf.common.util.EList;

public interface Group extends TestElement {
    EList getTestElements();
}
