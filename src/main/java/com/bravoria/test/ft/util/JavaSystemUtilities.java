package com.bravoria.test.ft.util;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class JavaSystemUtilities {
    public static String getenv(String a0) { return null; }
}
