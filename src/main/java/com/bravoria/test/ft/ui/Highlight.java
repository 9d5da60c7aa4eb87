package com.bravoria.test.ft.ui;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class Highlight {
    public static Color getBorderColor() { return null; }
    public static int getBorderWidth() { return 0; }
}
