package com.bravoria.test.ft.domain;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class DomainManager {
    public static boolean shouldPrepareForRecording(String a0) { return false; }
}
