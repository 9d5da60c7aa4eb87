package com.bravoria.test.ft.sys;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class Transaction {
    public static void begin() { }
    public static void end() { }
    public static int getNextTransactionId() { return 0; }
}
