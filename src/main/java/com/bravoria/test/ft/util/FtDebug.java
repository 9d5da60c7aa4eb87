package com.bravoria.test.ft.util;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class FtDebug {
    public FtDebug(String a0) { }
    public static boolean DEBUG;
    public void debug(String a0) { }
    public void error(String a0) { }
    public int getTraceLevel() { return 0; }
    public void stackTrace(String a0, Throwable a1, int a2) { }
    public void verbose(String a0) { }
    public void warning(String a0) { }
}
