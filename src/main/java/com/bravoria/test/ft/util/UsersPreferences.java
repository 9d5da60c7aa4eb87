package com.bravoria.test.ft.util;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class UsersPreferences {
    public static Object getPreferences(String a0) { return null; }
    public static void load() { }
    public static void setPreferences(String a0, Object a1) { }
}
