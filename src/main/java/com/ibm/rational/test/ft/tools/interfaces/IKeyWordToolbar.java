package com.ibm.rational.test.ft.tools.interfaces;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public interface IKeyWordToolbar {
    void openSelectorButton(Object a0, Frame a1, boolean a2, boolean a3);
}
