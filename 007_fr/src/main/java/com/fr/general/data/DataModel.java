package com.fr.general.data;

import com.fr.measure.metric.DBMetric;

/**
 * Rows and columns of data, read by index.
 */
public interface DataModel {

    /**
     * Model without columns and rows.
     */
    DataModel EMPTY_DATAMODEL = new DataModel() {
        @Override
        public int getColumnCount() {
            return 0;
        }

        @Override
        public int getColumnIndex(String name) {
            return -1;
        }

        @Override
        public String getColumnName(int columnIndex) throws TableDataException {
            throw new TableDataException("No column " + columnIndex + " in an empty data model");
        }

        @Override
        public boolean hasRow(int rowIndex) {
            return false;
        }

        @Override
        public int getRowCount() {
            return 0;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
            throw new TableDataException("No row " + rowIndex + " in an empty data model");
        }

        @Override
        public int[] getAllRowByKey(Object key, int columnIndex) {
            return new int[0];
        }

        @Override
        public void release() {
        }

        @Override
        public DBMetric getMetric() {
            return null;
        }
    };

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
