package com.bravoria.test.ft.value.converters;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public interface IMapCanonicalNameToType {
    String getTypeNameForCanonicalName(String a0);
}
