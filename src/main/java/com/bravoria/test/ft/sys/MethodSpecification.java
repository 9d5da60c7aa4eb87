package com.bravoria.test.ft.sys;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class MethodSpecification {
    public static MethodSpecification comment(String a0) { return null; }
    public MethodSpecification getAnchor() { return null; }
    public Object[] getArgs() { return null; }
    public String getAssignmentVarType() { return null; }
    public long getCommandFlags() { return 0; }
    public String getDataDescription() { return null; }
    public String getExtraInfo() { return null; }
    public String getMethod() { return null; }
    public Object getObject() { return null; }
    public int getSpecificationType() { return 0; }
    public boolean isAssignmentVarTypeArray() { return false; }
}
