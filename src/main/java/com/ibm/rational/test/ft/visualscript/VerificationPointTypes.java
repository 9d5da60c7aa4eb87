package com.ibm.rational.test.ft.visualscript;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class VerificationPointTypes {
    public static VerificationPointTypes VP_TYPE_DATA_LITERAL;
    public static VerificationPointTypes VP_TYPE_IMAGE_LITERAL;
    public static VerificationPointTypes VP_TYPE_PROPERTY_LITERAL;
}
