package com.bravoria.test.ft.recorder.jfc;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.recorder.IRecordListener;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.recorder.Recorder;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.util.FtDebug;
import org.eclipse.hyades.edit.datapool.IDatapool;

public class Toolbar extends JPanel {
    public Toolbar(boolean a0, boolean a1, Recorder a2, String a3) { }
    public static String ADD_VP_OR_ACTION = "ADD_VP_OR_ACTION";
    public static String DATAPOOL_DRIVER = "DATAPOOL_DRIVER";
    public static FtDebug debug;
    public AbstractButton displayMonitorButton;
    public DpMouseListener dpMouseListener;
    public static class DpMouseListener extends MouseAdapter { public void clearState() { } }
    public boolean firstTimeDataDriving;
    public static String PAUSE = "PAUSE";
    public boolean paused;
    public static String START_APP = "START_APP";
    public static String STOP = "STOP";
    public void abort() { }
    public void addButton(AbstractButton a0) { }
    public void addButtons() { }
    public void addObjectsToMap(SpyMap a0) { }
    public void addRecordListener(IRecordListener a0) { }
    public IDatapool getDatapool(boolean a0) { return null; }
    public IMappedTestObject getMappedTestObject(String a0) { return null; }
    public String getMonitorImage(MethodSpecification a0) { return null; }
    public Frame getParentFrame() { return null; }
    public IScriptDefinition getScriptDefinition() { return null; }
    public void insertAction(MethodSpecification a0) { }
    public void insertAction(MethodSpecification a0, TestObjectManager a1) { }
    public boolean isPaused() { return false; }
    public boolean isStopped() { return false; }
    public void pause() { }
    protected void performAction(String a0, boolean a1) { }
    public void removeRecordListener(IRecordListener a0) { }
    public void resume() { }
    public void setPauseState(boolean a0) { }
    public void setPreferredSize() { }
    public void start(String a0, String a1, boolean a2, int a3, String a4, String a5, String a6, boolean a7, String a8) { }
    public void stop() { }
    protected void datapoolDriverButton_clicked(boolean a0) { }
    protected void initToolbar() { }
}
