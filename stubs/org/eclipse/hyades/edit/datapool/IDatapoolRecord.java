package org.eclipse.hyades.edit.datapool;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public interface IDatapoolRecord {
    IDatapoolCell getCell(int a0);
    int getCellCount();
}
