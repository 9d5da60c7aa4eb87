package com.bravoria.test.ft.application;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public interface IRational_ide {
    void createTestSuite(String a0, String a1);
    String getIDEType();
    void setOperationCompleted();
    void setRecordMode();
}
