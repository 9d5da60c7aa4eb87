package org.eclipse.hyades.edit.datapool;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public interface IDatapool {
    void appendEquivalenceClass(IDatapoolEquivalenceClass a0);
    IDatapoolEquivalenceClass constructEquivalenceClass();
    int getDefaultEquivalenceClassIndex();
    IDatapoolEquivalenceClass getEquivalenceClass(int a0);
    int getEquivalenceClassCount();
    void setDefaultEquivalenceClassIndex(int a0);
}
