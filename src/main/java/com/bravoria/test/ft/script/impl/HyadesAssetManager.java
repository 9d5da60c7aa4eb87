package com.bravoria.test.ft.script.impl;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class HyadesAssetManager {
    public void createTestSuite(String a0, String a1) { }
    public static HyadesAssetManager get() { return null; }
    public boolean hasTestSuite(String a0, String a1) { return false; }
}
