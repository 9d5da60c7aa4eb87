package com.bravoria.test.ft.script.impl;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class DatastoreDefinition {
    public void addMapScript(String a0, String a1) { }
    public static DatastoreDefinition get(String a0) { return null; }
    public static boolean isValidDatastore(String a0) { return false; }
}
