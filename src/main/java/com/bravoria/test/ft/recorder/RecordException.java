package com.bravoria.test.ft.recorder;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;
import com.bravoria.test.ft.RationalTestException;

public class RecordException extends RationalTestException {
    public RecordException() { }
    public RecordException(String message) { super(message); }
}
