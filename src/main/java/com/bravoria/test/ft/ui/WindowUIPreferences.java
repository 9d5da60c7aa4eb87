package com.bravoria.test.ft.ui;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;
import com.bravoria.test.ft.sys.HashtableEx;

public class WindowUIPreferences {
    public WindowUIPreferences(String a0) { }
    public WindowUIPreferences(String a0, HashtableEx a1) { }
    public HashtableEx preferences;
    public Point getLocation() { return null; }
    public HashtableEx getPreferences() { return null; }
    public Object getProperty(String a0) { return null; }
    public Rectangle getRectangle() { return null; }
    public boolean isIconified() { return false; }
    public void save() { }
    public void setIconified(boolean a0) { }
    public void setLocation(Point a0) { }
    public void setRectangle(Rectangle a0) { }
}
