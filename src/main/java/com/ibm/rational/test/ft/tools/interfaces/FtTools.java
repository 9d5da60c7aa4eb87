package com.ibm.rational.test.ft.tools.interfaces;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class FtTools {
    public static FtTools INSTANCE;
    public GuiMonitor getGuiMonitor() { return null; }
    public interface GuiMonitor { void openMessageOptionWizard(Frame owner, com.bravoria.test.ft.services.MonitorUIPreferences prefs); }
    public IKeyWordToolbar getKeywordDisplay() { return null; }
}
