/*
 * Serves a stored procedure result held in memory as a list of Object[] rows, with column names,
 * name and timing passed to the parent model; the row count is the list size and each cell read
 * checks both indexes before indexing.
 */
package com.fr.data.impl.storeproc;

import com.fr.general.data.TableDataException;

import java.util.ArrayList;
import java.util.List;

/**
 * A stored procedure result kept in memory, one Object[] per row.
 */
public class MemCachedProcedureDataModel extends ProcedureDataModel {

    private final List<Object[]> rows;

    private final boolean cacheable;

    @SuppressWarnings("unchecked")
    public MemCachedProcedureDataModel(List rows, String[] columnNames, String name, boolean cacheable,
                                       long spendTime, long fetchTime, long queryStart, String sql) {
        super(columnNames, name, spendTime, fetchTime, queryStart, sql);
        // A null list becomes an empty one, so getRowCount gives 0 and every getValueAt throws.
        this.rows = rows == null ? new ArrayList<Object[]>() : (List<Object[]>) rows;
        this.cacheable = cacheable;
    }

    /**
     * @return whether the result may be kept in the data cache
     */
    public boolean isCacheable() {
        return cacheable;
    }

    @Override
    public int getRowCount() throws TableDataException {
        return rows.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        if (rowIndex < 0 || rowIndex >= rows.size()) {
            throw new TableDataException("No row " + rowIndex + " in " + getName());
        }
        Object[] row = rows.get(rowIndex);
        // The bound is the row's own length, not the column-name count, so a row of 2 values
        // rejects column 2 even when more names exist.
        if (columnIndex < 0 || columnIndex >= row.length) {
            throw new TableDataException("No column " + columnIndex + " in " + getName());
        }
        return row[columnIndex];
    }
}
