package com.bravoria.test.ft.services;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public interface IMonitor {
    void println(int a0, String a1);
    void setMonitorState(int a0);
}
