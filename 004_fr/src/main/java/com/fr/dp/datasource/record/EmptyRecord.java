/*
 * Provides one shared record with no columns, whose reads return empty or zero values and whose
 * writes throw.
 */
package com.fr.dp.datasource.record;

import java.util.Collections;
import java.util.List;

/**
 * A placeholder record: no data for now (a filtered-out row), as opposed to the end of data.
 * It has no columns.
 */
public class EmptyRecord implements Record {

    /**
     * The only instance, because the constructor is private; callers use get(), so any EmptyRecord
     * is this object.
     */
    private static final EmptyRecord SINGLE = new EmptyRecord();

    private EmptyRecord() {
    }

    public static EmptyRecord get() {
        return SINGLE;
    }

    @Override
    public void addColumn(Column column) {
        throw new UnsupportedOperationException("empty record has no columns");
    }

    @Override
    public void setColumn(int i, Column column) {
        throw new UnsupportedOperationException("empty record has no columns");
    }

    /**
     * Returns null for any index, including a negative one, rather than throwing.
     */
    @Override
    public Column getColumn(int i) {
        return null;
    }

    @Override
    public int getColumnNumber() {
        return 0;
    }

    /**
     * Both sizes are zero because the record holds no data.
     */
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
        return "EmptyRecord";
    }
}
