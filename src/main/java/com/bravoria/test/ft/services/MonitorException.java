package com.bravoria.test.ft.services;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;
import com.bravoria.test.ft.RationalTestException;

public class MonitorException extends RationalTestException {
    public MonitorException() { }
    public MonitorException(String message) { super(message); }
}
