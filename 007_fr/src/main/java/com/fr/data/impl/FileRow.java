/*
 * Holds one row's values in an array and reads or writes them by zero-based column index; reads
 * outside the array give null and writes there are ignored.
 */
package com.fr.data.impl;

import com.fr.general.data.Row;

/**
 * A row read from a file, backed by an array.
 */
public class FileRow implements Row {

    private static final long serialVersionUID = 1L;

    private final Object[] values;

    public FileRow(Object[] values) {
        // A null array becomes an empty row, so getSize returns 0 and every index falls out of
        // range instead of throwing.
        this.values = values == null ? new Object[0] : values;
    }

    @Override
    public Object getValue(int columnIndex) {
        return columnIndex >= 0 && columnIndex < values.length ? values[columnIndex] : null;
    }

    @Override
    public void setValue(Object value, int columnIndex) {
        if (columnIndex >= 0 && columnIndex < values.length) {
            values[columnIndex] = value;
        }
    }

    @Override
    public int getSize() {
        return values.length;
    }
}
