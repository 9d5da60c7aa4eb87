package com.ibm.rational.test.ft.visualscript;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;
import com.ibm.rational.test.ft.visualscript.common.TestElementGroup;
import org.eclipse.emf.common.util.EList;

public interface RFTScript extends TestElementGroup {
    EList getTestElements();
    void setDate(String a0);
    void setHostName(String a0);
    void setKeywordSteps(String a0);
    void setName(String a0);
    void setPackage(String a0);
    void setSinceDate(String a0);
    void setTime(String a0);
    void setUserName(String a0);
}
