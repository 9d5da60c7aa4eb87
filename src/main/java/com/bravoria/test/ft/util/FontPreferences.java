package com.bravoria.test.ft.util;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class FontPreferences {
    public static FontPreferences getFontPreferences() { return null; }
    public String getName() { return null; }
    public int getSize() { return 0; }
    public int getStyle() { return 0; }
    public static FontPreferences getTextFontPreferences() { return null; }
}
