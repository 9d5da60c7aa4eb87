package com.bravoria.test.ft.vom;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class VOMOptions {
    public VOMOptions() { }
    public void setCaptureDatapoolData(boolean a0) { }
    public void setPropertyVP(boolean a0) { }
    public void setTestDataVP(boolean a0) { }
    public void setVerifyObjHierarchy(boolean a0) { }
    public void setVPDir(String a0) { }
}
