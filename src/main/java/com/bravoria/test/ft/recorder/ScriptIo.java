package com.bravoria.test.ft.recorder;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class ScriptIo {
    public ScriptIo(File a0) { }
    public void complete() { }
    public void initializeFromScript(IResolvePlaceholder a0) { }
    public void initializeFromTemplate(File a0, IResolvePlaceholder a1) { }
    public void insertBeforeLine(String a0, int a1) { }
    public void insertTemplateBeforeLine(byte[] a0, IResolvePlaceholder a1, int a2) { }
}
