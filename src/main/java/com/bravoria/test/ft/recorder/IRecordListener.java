package com.bravoria.test.ft.recorder;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public interface IRecordListener {
    void pause();
    void resume();
    void start(String a0, String a1);
    void stop();
}
