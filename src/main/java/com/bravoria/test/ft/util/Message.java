package com.bravoria.test.ft.util;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class Message {
    public static String fmt(String a0) { return null; }
    public static String fmt(String a0, Object a1) { return null; }
    public static String fmt(String a0, Object a1, Object a2) { return null; }
    public static String fmt(String a0, Object[] a1) { return null; }
}
