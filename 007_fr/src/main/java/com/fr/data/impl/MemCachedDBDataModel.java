package com.fr.data.impl;

import com.fr.general.data.TableDataException;

import java.util.ArrayList;

/**
 * Query result cached in memory: rows are read from the result set as far as they are asked for
 * and kept as arrays, one per row. Suited to results known to be small.
 */
public class MemCachedDBDataModel extends AbstractCacheDBDataModel {

    private static final long serialVersionUID = 1L;

    public MemCachedDBDataModel(Connection conn, String queryScript) {
        super(conn, queryScript);
    }

    @Override
    protected void initRowValueStatus() {
        if (row_list == null) {
            row_list = new ArrayList<>();
        }
    }

    @Override
    protected boolean hasRow_alreadyCachedData(int row) throws TableDataException {
        return row_list != null && row >= 0 && row < row_list.size();
    }

    @Override
    public synchronized boolean hasRow(int row) throws TableDataException {
        return super.hasRow(row);
    }

    /**
     * @return the value, or null when the row does not exist
     */
    @Override
    public synchronized Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        if (!hasRow(rowIndex)) {
            return null;
        }
        Object[] row = (Object[]) row_list.get(rowIndex);
        return columnIndex >= 0 && columnIndex < row.length ? row[columnIndex] : null;
    }

    /**
     * Reads the whole result set on first call.
     */
    @Override
    public synchronized int getRowCount() throws TableDataException {
        if (!isCheckRowOver()) {
            hasRow(Integer.MAX_VALUE);
        }
        return row_list == null ? 0 : row_list.size();
    }
}
