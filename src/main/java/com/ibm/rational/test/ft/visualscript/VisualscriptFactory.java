package com.ibm.rational.test.ft.visualscript;

/* SKELETON */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.swing.*;
import javax.swing.text.*;

public interface VisualscriptFactory {
    VisualscriptFactory eINSTANCE = null;
    Action createAction();
    Anchor createAnchor();
    Argument createArgument();
    ArrayConstructor createArrayConstructor();
    Assignment createAssignment();
    Cast createCast();
    Comment createComment();
    DataPool createDataPool();
    Expression createExpression();
    ObjectMethod createObjectMethod();
    PredefinedObject createPredefinedObject();
    ProxyMethod createProxyMethod();
    ReferencedObject createReferencedObject();
    RFTScript createRFTScript();
    ScriptConstant createScriptConstant();
    ScriptMethod createScriptMethod();
    Value createValue();
    ValueConstructor createValueConstructor();
    VPMethod createVPMethod();
    VPPerformTest createVPPerformTest();
}
