package com.bravoria.test.ft.vp.impl;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class FtVerificationPoint {
    public static int MAX_VP_NAME_LENGTH = 0;
}
