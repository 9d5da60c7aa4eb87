package com.bravoria.test.ft.object.manager;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;
import com.bravoria.test.ft.object.interfaces.DomainTestObject;

public class ObjectManager {
    public static void findObjectAndInvoke(DomainTestObject a0, String a1, String a2, Object[] a3) { }
    public static DomainTestObject[] getDomains() { return null; }
}
