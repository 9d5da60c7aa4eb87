package com.bravoria.test.ft.sys;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class FtReflection {
    public static String getSimpleClassName(String a0) { return null; }
    public static boolean isInterfaceOf(Object a0, String a1) { return false; }
    public static boolean isPrimitive(Class a0) { return false; }
}
