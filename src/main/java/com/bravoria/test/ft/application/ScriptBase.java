package com.bravoria.test.ft.application;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class ScriptBase {
    public ScriptBase() { }
    public String script;
    public void enableJavaApplet() { }
    public String getScript() { return null; }
    public void setLine(int a0) { }
    public void setScript(String a0) { }
}
