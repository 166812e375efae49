/*
 * A load's column names and column types are held as two lists, fixed at construction.
 */
package com.solberix.engine.data.writing;

import com.solberix.constant.Type;

import java.io.Serializable;
import java.util.List;

/**
 * Column names and types of the rows of a load.
 */
public class TableTypeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<String> columnNames;
    private final List<Type> columnTypes;

    /**
     * The lists are stored by reference, not copied, so later changes the caller makes to them
     * show through the getters.
     */
    public TableTypeInfo(List<String> columnNames, List<Type> columnTypes) {
        this.columnNames = columnNames;
        this.columnTypes = columnTypes;
    }

    public List<String> getColumnNames() {
        return columnNames;
    }

    public List<Type> getColumnTypes() {
        return columnTypes;
    }

    @Override
    public String toString() {
        return "TableTypeInfo{" + "columnNames=" + columnNames + ", columnTypes=" + columnTypes + '}';
    }
}
