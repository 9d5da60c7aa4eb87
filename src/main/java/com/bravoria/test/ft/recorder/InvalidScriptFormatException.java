package com.bravoria.test.ft.recorder;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class InvalidScriptFormatException extends Exception {
    public InvalidScriptFormatException() { }
    public InvalidScriptFormatException(String message) { super(message); }
}
