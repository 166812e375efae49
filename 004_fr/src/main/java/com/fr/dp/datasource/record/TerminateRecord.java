/*
 * A single shared end-of-stream record, reached through get(). It reports zero columns and zero
 * sizes, returns an empty list, and returns null for any column index. Adding or setting a column
 * throws.
 */
package com.fr.dp.datasource.record;

import java.util.Collections;
import java.util.List;

/**
 * The mark a reading step puts after its last record, telling the receiver that no more come.
 * It has no columns.
 */
public class TerminateRecord implements Record {

    /**
     * The instance is created once, when the class loads. The private constructor keeps it the
     * only one, so receivers can compare against it with ==.
     */
    private static final TerminateRecord SINGLE = new TerminateRecord();

    private TerminateRecord() {
    }

    public static TerminateRecord get() {
        return SINGLE;
    }

    @Override
    public void addColumn(Column column) {
        throw new UnsupportedOperationException("terminate record has no columns");
    }

    @Override
    public void setColumn(int i, Column column) {
        throw new UnsupportedOperationException("terminate record has no columns");
    }

    @Override
    public Column getColumn(int i) {
        return null;
    }

    @Override
    public int getColumnNumber() {
        return 0;
    }

    @Override
    public int getByteSize() {
        return 0;
    }

    @Override
    public int getMemorySize() {
        return 0;
    }

    @Override
    public List<Column> getColumns() {
        return Collections.emptyList();
    }

    @Override
    public String toString() {
        return "TerminateRecord";
    }
}
