package com.bravoria.test.ft.recorder;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class TemplateManager {
    public TemplateManager(String a0, String a1) { }
    public File getCommentNestedTemplateFile() { return null; }
    public File getCommentTopLevelTemplateFile() { return null; }
    public File getHelperMethodTemplateFile() { return null; }
    public File getHelperSuperTemplateFile() { return null; }
    public File getHelperTemplateFile() { return null; }
    public File getHelperVpTemplateFile() { return null; }
    public File getLibraryTemplateFile() { return null; }
    public File getScriptTemplateFile() { return null; }
    public File getVpNameTemplateFile() { return null; }
    public byte[] loadTemplate(File a0) { return null; }
}
