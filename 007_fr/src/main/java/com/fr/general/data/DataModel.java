package com.fr.general.data;

import com.fr.measure.metric.DBMetric;

/**
 * Rows and columns of data, read by index.
 */
public interface DataModel {

    int getColumnCount() throws TableDataException;

    /**
     * Index of the named column, -1 when there is none.
     */
    int getColumnIndex(String name) throws TableDataException;

    String getColumnName(int columnIndex) throws TableDataException;

    /**
     * True when the row exists; lets a model read rows lazily.
     */
    boolean hasRow(int rowIndex) throws TableDataException;

    int getRowCount() throws TableDataException;

    Object getValueAt(int rowIndex, int columnIndex) throws TableDataException;

    /**
     * Indexes of every row whose value in the column equals the key.
     */
    int[] getAllRowByKey(Object key, int columnIndex) throws TableDataException;

    /**
     * Frees the resources the model holds.
     */
    void release() throws Exception;

    /**
     * Measurements of the query behind the model, null when none.
     */
    DBMetric getMetric();
}
