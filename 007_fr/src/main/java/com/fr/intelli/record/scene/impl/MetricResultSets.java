/*
 * Wraps in-memory rows as a scrollable CachedRowSet whose metadata names each column and types
 * every column as JAVA_OBJECT.
 */
package com.fr.intelli.record.scene.impl;

import com.fr.intelli.record.MetricException;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.List;

/**
 * 把内存中的行包装为结果集
 */
final class MetricResultSets {

    private MetricResultSets() {
    }

    static ResultSet create(List<String> columns, List<Object[]> rows) throws MetricException {
        try {
            CachedRowSet rowSet = RowSetProvider.newFactory().createCachedRowSet();
            RowSetMetaDataImpl metaData = new RowSetMetaDataImpl();
            // Column positions are 1-based, so column i of the list is set at index i + 1.
            metaData.setColumnCount(columns.size());
            for (int i = 0; i < columns.size(); i++) {
                metaData.setColumnName(i + 1, columns.get(i));
                metaData.setColumnLabel(i + 1, columns.get(i));
                // JAVA_OBJECT lets any Java value be stored in the cell unchanged.
                metaData.setColumnType(i + 1, Types.JAVA_OBJECT);
            }
            rowSet.setMetaData(metaData);
            for (Object[] row : rows) {
                // Each row is written on the insert row, inserted, and then the cursor returns to
                // the current row before the next one.
                rowSet.moveToInsertRow();
                for (int i = 0; i < row.length; i++) {
                    rowSet.updateObject(i + 1, row[i]);
                }
                rowSet.insertRow();
                rowSet.moveToCurrentRow();
            }
            // The cursor is placed before the first row, so the caller's first next() lands on row
            // one; with no rows it returns false.
            rowSet.beforeFirst();
            return rowSet;
        } catch (Exception e) {
            // Any failure while building the rows is wrapped as MetricException.
            throw new MetricException(e);
        }
    }
}
