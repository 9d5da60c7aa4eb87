package com.bravoria.test.ft.vom;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class VOMMatchResult {
    public VOMMatchResult() { }
    public ArrayList getNewElemenst() { return null; }
    public String getUniqueId() { return null; }
    public int getVomID() { return 0; }
    public boolean isMergeNeeded() { return false; }
    public boolean isSnapshotNeeded() { return false; }
    public void setNeedMerge(boolean a0) { }
    public void setNeedSnapshot(boolean a0) { }
    public void setUniqueId(String a0) { }
    public void setVomID(int a0) { }
}
