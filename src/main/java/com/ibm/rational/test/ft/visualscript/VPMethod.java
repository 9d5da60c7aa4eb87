package com.ibm.rational.test.ft.visualscript;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public interface VPMethod extends TestElement {
    void setObjectAnchor(Anchor a0);
    void setType(VerificationPointTypes a0);
    void setVpDescription(String a0);
    void setVpname(String a0);
}
