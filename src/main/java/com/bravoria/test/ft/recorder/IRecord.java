package com.bravoria.test.ft.recorder;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public interface IRecord {
    void abort();
    void addRecordListener(IRecordListener a0);
    void start(String a0, String a1, boolean a2, int a3, String a4, String a5, String a6, boolean a7, String a8);
    boolean isPaused();
    boolean isStopped();
    void removeRecordListener(IRecordListener a0);
}
