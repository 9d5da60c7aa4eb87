package com.bravoria.test.ft.recorder;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class DefaultResolvePlaceholder implements IResolvePlaceholder {
    public DefaultResolvePlaceholder() { }
    public String adjustCase(String a0) { return null; }
    public String getDate(String a0, Date a1) { return null; }
    public String getTime(String a0, Date a1) { return null; }
    public String resolve(String a0, String a1, int a2) { return null; }
}
