package com.bravoria.test.ft.cm;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class ClearCaseException extends Exception {
    public ClearCaseException() { }
    public ClearCaseException(String message) { super(message); }
}
