package com.bravoria.test.ft.cm;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class CMFileTransaction {
    public CMFileTransaction(File a0) { }
    public CMFileTransaction(String a0) { }
    public void checkoutIfNecessary(String a0, boolean a1, boolean a2) { }
    public boolean isUnderCM() { return false; }
}
