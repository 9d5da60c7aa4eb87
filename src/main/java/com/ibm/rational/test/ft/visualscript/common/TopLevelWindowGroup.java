package com.ibm.rational.test.ft.visualscript.common;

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

public interface TopLevelWindowGroup extends TestElementGroup {
    EList getDp();
    void setTopLevelWindow(TopLevelWindow a0);
}
