/*
 * Serves a fixed list of rows through a cursor. next moves the cursor forward, rowData reads the
 * row under it, and close parks it past the end.
 */
package com.lorbenex.polars.visual.terminal;

import java.util.List;

/**
 * A result held in memory, read row by row.
 */
public class SimpleResultSet implements TerminalSession.ResultSet {
    private final List<String> columns;
    private final List<Object[]> rows;
    /**
     * -1 places the cursor before the first row, so the first next lands on index 0, and with no
     * rows it returns false at once.
     */
    private int position = -1;

    public SimpleResultSet(List<String> columns, List<Object[]> rows) {
        this.columns = columns;
        this.rows = rows;
    }

    @Override
    public List<String> columns() {
        return columns;
    }

    @Override
    public boolean next() {
        if (position + 1 < rows.size()) {
            position++;
            return true;
        }
        return false;
    }

    /**
     * The current row; call next first.
     */
    @Override
    public Object[] rowData() {
        if (position < 0 || position >= rows.size()) {
            throw new IllegalStateException("No current row");
        }
        return rows.get(position);
    }

    @Override
    public void close() {
        // With the cursor at rows.size(), any later next returns false and rowData throws.
        position = rows.size();
    }
}
