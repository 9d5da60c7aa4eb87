package com.bravoria.test.ft.util;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class FileManager {
    public static String getBaseName(String a0) { return null; }
    public static String getDataStoreRelativeName(String a0, int a1) { return null; }
    public static File getFile(String a0, String a1, int a2) { return null; }
    public static String getFileDataStoreLocation(int a0) { return null; }
    public static String getFileSuffix(int a0) { return null; }
    public static String getFileSuffix(String a0) { return null; }
    public static int getFileType(String a0) { return 0; }
    public static String getHelperClassNameSuffix() { return null; }
    public static String getScriptName(String a0) { return null; }
    public static String stripFileSuffix(String a0) { return null; }
    public static String toHostFileName(String a0) { return null; }
}
