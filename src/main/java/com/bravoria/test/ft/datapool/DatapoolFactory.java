package com.bravoria.test.ft.datapool;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;
import org.eclipse.hyades.edit.datapool.IDatapool;

public class DatapoolFactory {
    public IDatapool constructDatapool() { return null; }
    public static DatapoolFactory get() { return null; }
    public Object load(File a0, boolean a1) { return null; }
    public void save(IDatapool a0) { }
    public void setLoadFileName(IDatapool a0, String a1) { }
}
