package com.bravoria.test.ft.object.interfaces;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public class ScreenTestObject extends GuiTestObject {

}
