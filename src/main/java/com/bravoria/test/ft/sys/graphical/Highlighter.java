package com.bravoria.test.ft.sys.graphical;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class Highlighter {
    public static Highlighter create(Rectangle a0, Color a1, int a2) { return null; }
    public void destroy() { }
    public void hide() { }
    public void move(Rectangle a0) { }
}
