package com.bravoria.test.ft;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class RationalTestException extends RuntimeException {
    public static String stackTraceString(Throwable a0) { return null; }
    public RationalTestException() { }
    public RationalTestException(String message, String detail) { super(message); }
    public RationalTestException(String message) { super(message); }
}
