package com.bravoria.test.ft.services;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class FtInstallOptions {
    public static boolean getBooleanOption(String a0, boolean a1) { return false; }
}
