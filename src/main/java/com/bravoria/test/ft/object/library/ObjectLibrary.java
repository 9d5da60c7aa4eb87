package com.bravoria.test.ft.object.library;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;
import com.bravoria.test.ft.object.map.IMappedTestObject;

public class ObjectLibrary {
    public static ObjectLibrary getObjectLibrary() { return null; }
    public boolean isContextTestObject(IMappedTestObject a0) { return false; }
}
