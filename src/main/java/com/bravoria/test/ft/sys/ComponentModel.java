package com.bravoria.test.ft.sys;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class ComponentModel {
    public static ComponentModel getJavaComponentModel() { return null; }
    public static ComponentModel getNetComponentModel() { return null; }
}
