package com.bravoria.test.ft.ui.jfc;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class MessageDialog {
    public static void show(Frame a0, Object[] a1, String a2, int a3, int a4, Object a5) { }
    public static void show(Frame a0, Object[] a1, String a2, int a3, int a4, Object a5, boolean a6) { }
    public static void show(Object[] a0, String a1, int a2, int a3, Object a4, boolean a5) { }
}
