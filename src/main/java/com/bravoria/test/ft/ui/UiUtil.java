package com.bravoria.test.ft.ui;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class UiUtil {
    public static Image createDialogImage() { return null; }
    public static ImageIcon createImageIcon(String a0) { return null; }
    public static byte[] getImageBytes(String a0) { return null; }
    public static void setDefaultLookAndFeel() { }
    public static void setTopMostStyle(String a0) { }
}
