/*
 * Builds rows one cell at a time in a pending buffer and hands each finished row, as an Object
 * array, to an FRCacheList. Only completed rows are counted or readable. A partly filled row lives
 * in the pending fields until its last column arrives. Every public method except columnCount is
 * synchronized, so the pending row and the list change together.
 */
package com.fr.cache.list;

/**
 * 按行缓存的二维表：值按行、行内按列依次加入，一行加满后存入可溢出到硬盘的缓存列表
 */
public class MappedByteBufferTable {

    private static final int ROWS_PER_CACHE_FILE = 800;

    private final int columnCount;
    private final FRCacheList rows;

    private Object[] pendingRow;
    private int pendingRowIndex = -1;
    private int pendingColumn;

    public MappedByteBufferTable(int columnCount) {
        this.columnCount = columnCount;
        this.rows = new FRCacheList(ROWS_PER_CACHE_FILE, "MBBT");
    }

    public int columnCount() {
        return columnCount;
    }

    /**
     * @return 已加满的行数
     */
    public synchronized int rowCount() {
        return rows.size();
    }

    /**
     * 加入第rowIndex行的下一列的值
     */
    public synchronized void addValueAt(int rowIndex, Object value) {
        // With no columns a row can never complete, so values are dropped and rowCount stays 0.
        if (columnCount <= 0) {
            return;
        }
        // Moving to a different row index discards any unfinished row. With three columns, adding
        // two values to row 0 and then one to row 1 drops row 0's values, and row 1 starts at
        // column 0.
        if (pendingRow == null || rowIndex != pendingRowIndex) {
            pendingRow = new Object[columnCount];
            pendingRowIndex = rowIndex;
            pendingColumn = 0;
        }
        pendingRow[pendingColumn++] = value;
        // A row is appended only when its last column is filled. Its position in rows is therefore
        // its order of completion, not the rowIndex callers passed.
        if (pendingColumn == columnCount) {
            rows.add(pendingRow);
            pendingRow = null;
            pendingRowIndex = -1;
        }
    }

    public synchronized Object getValueAt(int columnIndex, int rowIndex) {
        // Out-of-range indices, and a row that is still pending, give null rather than an
        // exception.
        if (rowIndex < 0 || rowIndex >= rows.size() || columnIndex < 0 || columnIndex >= columnCount) {
            return null;
        }
        return ((Object[]) rows.get(rowIndex))[columnIndex];
    }

    public synchronized void clear() {
        // pendingColumn is not reset here because every new row resets it.
        rows.clear();
        pendingRow = null;
        pendingRowIndex = -1;
    }
}
