package com.bravoria.test.ft.application;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class rational_ft_impl {
    public static String getDatastore() { return null; }
    public static IRational_ide getIDEClient() { return null; }
}
