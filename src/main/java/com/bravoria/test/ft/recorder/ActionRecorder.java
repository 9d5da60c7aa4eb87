package com.bravoria.test.ft.recorder;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.graphical.LowLevelRecorder;

public class ActionRecorder {
    public static void abort() { }
    public static void start(ISession a0, LowLevelRecorder a1, int a2, SpyMap a3, boolean a4) { }
    public static void stop() { }
}
