package com.ibm.rational.test.ft.visualscript.common;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public interface CommonFactory {
    CommonFactory eINSTANCE = null;
    DP createDP();
    TestElementGroup createTestElementGroup();
    TopLevelWindowGroup createTopLevelWindowGroup();
}
