package com.ibm.rational.test.ft.visualscript.links;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;
import org.eclipse.emf.ecore.EObject;

public interface TopLevelWindow extends org.eclipse.emf.ecore.EObject {
    String getName();
    void setName(String a0);
}
