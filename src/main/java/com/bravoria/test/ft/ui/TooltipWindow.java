package com.bravoria.test.ft.ui;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class TooltipWindow {
    public TooltipWindow() { }
    public void destroy() { }
    public Rectangle getBounds() { return null; }
    public void hide() { }
    public void move(int a0, int a1) { }
    public void setText(String a0) { }
    public void show() { }
}
