package org.eclipse.hyades.edit.datapool;

/* SKELETON */
public interface IDatapoolCell {
    Object getCellValue();
}
