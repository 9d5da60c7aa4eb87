package org.eclipse.hyades.edit.datapool;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public interface IDatapoolEquivalenceClass {
    Object getRecord(int a0);
    int getRecordCount();
    void removeRecord(int a0);
}
