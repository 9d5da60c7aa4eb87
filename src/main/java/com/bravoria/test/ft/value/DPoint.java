package com.bravoria.test.ft.value;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class DPoint {
    public double getX() { return 0; }
    public double getY() { return 0; }
}
