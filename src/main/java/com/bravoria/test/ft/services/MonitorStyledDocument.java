package com.bravoria.test.ft.services;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class MonitorStyledDocument extends javax.swing.text.DefaultStyledDocument {
    public MonitorStyledDocument() { }
    public void append(String a0, AttributeSet a1) { }
}
