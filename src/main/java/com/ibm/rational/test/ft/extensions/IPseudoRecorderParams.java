package com.ibm.rational.test.ft.extensions;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public interface IPseudoRecorderParams {
    String getDatapoolName();
    int getInsertBefore();
    String getProjectName();
    String getScriptName();
    boolean isNotModel();
}
