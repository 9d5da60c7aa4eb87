package com.bravoria.test.ft.script;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class ScriptCommandFlags {
    public static String getFlagsText(long a0, String a1) { return null; }
}
