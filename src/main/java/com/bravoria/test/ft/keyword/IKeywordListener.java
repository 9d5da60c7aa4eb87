package com.bravoria.test.ft.keyword;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public interface IKeywordListener {
    void keywordRecordingDone(String a0);
    void keywordRecordingStart(String a0);
    void keywordScriptName(String a0);
    void keywordSelected(String a0);
}
