package com.bravoria.test.ft.object.interfaces;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class TestObject {
    public String getDescriptiveName() { return null; }
    public String getObjectClassName() { return null; }
    public String getObjectCustomClassName() { return null; }
    public ObjectReference getObjectReference() { return null; }
    public static class ObjectReference { public Object getRemoteProxyReference() { return null; } }
}
