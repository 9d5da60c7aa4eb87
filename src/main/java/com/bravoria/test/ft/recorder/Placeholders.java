package com.bravoria.test.ft.recorder;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class Placeholders {
    public Placeholders(IResolvePlaceholder a0) { }
    public Placeholders(IResolvePlaceholder a0, boolean a1) { }
    public Placeholders(IResolvePlaceholder a0, boolean a1, boolean a2) { }
    public String process(String a0) { return null; }
    public String process(String a0, String a1) { return null; }
}
