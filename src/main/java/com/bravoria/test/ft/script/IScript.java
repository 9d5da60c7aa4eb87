package com.bravoria.test.ft.script;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public interface IScript {
    String getLanguage();
    File getModelFile();
    File getScriptFile();
    File getScriptHelperFile();
    String getScriptName();
}
