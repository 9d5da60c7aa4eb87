package com.bravoria.test.ft.sys;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class OperatingSystem {
    public static void broadcastEvent(String a0, int a1, int a2) { }
    public static boolean isWindows() { return false; }
    public static void trimWorkingSetSize() { }
}
