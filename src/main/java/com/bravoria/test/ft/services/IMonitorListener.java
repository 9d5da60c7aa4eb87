package com.bravoria.test.ft.services;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public interface IMonitorListener {
    void recordEnd();
    void setMonitorState(int a0);
    void setPauseState(boolean a0);
    void setRecordMonitorVisible(boolean a0);
    void toolbarVisible(boolean a0, Point a1);
}
