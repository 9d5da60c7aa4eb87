package com.bravoria.test.ft.services;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class LicenseManager {
    public static void checkLicense() { }
    public static String getLicenseFailureMessage() { return null; }
}
