package com.ibm.rational.test.ft.visualscript;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public interface Expression extends TestElement {
    void setTestelement(TestElement a0);
}
