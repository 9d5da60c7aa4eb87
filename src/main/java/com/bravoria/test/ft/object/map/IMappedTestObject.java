package com.bravoria.test.ft.object.map;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public interface IMappedTestObject {
    IMappedTestObject[] getChildren();
    String getDomainName();
    String getId();
    IMappedTestObject getParent();
    Object getProperty(String a0);
    String[] getPropertyNames();
    String getRole();
    String getSimpleDescription();
    String getSimpleName();
    String getTestObjectClassName();
    boolean isArtificialProperty(String a0);
}
