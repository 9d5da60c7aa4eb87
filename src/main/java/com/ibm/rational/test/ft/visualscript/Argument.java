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

public interface Argument extends org.eclipse.emf.ecore.EObject {
    void setTestelement(TestElement a0);
}
