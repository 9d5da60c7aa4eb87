package com.bravoria.test.ft.ui.jfc;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class ToolbarButton extends JButton {
    public ToolbarButton(Icon a0) { }
}
