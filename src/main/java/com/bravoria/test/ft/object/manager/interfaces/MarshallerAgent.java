package com.bravoria.test.ft.object.manager.interfaces;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.vom.VOMOptions;

public class MarshallerAgent {
    public static String getTopLevelUniqueId(RegisteredObjectReference a0) { return null; }
    public static void processVisualObjectMethodRequest(RegisteredObjectReference a0, String a1, VOMOptions a2) { }
    public static void registerControllingProxy(RegisteredObjectReference a0) { }
}
