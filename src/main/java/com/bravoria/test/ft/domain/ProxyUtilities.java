package com.bravoria.test.ft.domain;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class ProxyUtilities {
    public static String convertToIdentifier(String a0, int a1) { return null; }
}
