package com.bravoria.test.ft.recorder;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class ScriptEncodingManager {
    public byte[] getEncodedBytes(String a0) { return null; }
    public byte[] getEncodedBytesWithoutEncodedPrefix(String a0) { return null; }
    public String getEncodedCharacter(char a0) { return null; }
    public String getEncodedString(String a0) { return null; }
    public static ScriptEncodingManager getEncodingManager() { return null; }
    public String readEncodedBytes(byte[] a0, boolean a1) { return null; }
}
