package com.bravoria.test.ft.sys;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class RegisteredConverters {
    public static boolean isRegisteredClassName(Class a0) { return false; }
    public static Object managerForClass(Class a0) { return null; }
}
