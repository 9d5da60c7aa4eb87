package com.bravoria.test.ft;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class ObjectNotInMapException extends RationalTestException {
    public ObjectNotInMapException() { }
    public ObjectNotInMapException(String message) { super(message); }
}
