/*
 * Makes a list of DataColumn blocks look like one column addressed by global row number.
 * offsets[i] is the first global row of block i and offsets[i+1] is one past its last row. find
 * maps a global row to a block-local index, caching the block it last used, and every getter reads
 * through it. Because reads move the cached block, even the getters change the state of the
 * object.
 */
package com.lorbenex.polars.block.operator.window;

import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;

class WindowDataColumn implements WindowIndex {
    private final FieldType type;
    private final List<DataColumn> lst;
    private final int rowSize;
    private final int groupCount;
    /**
     * Holds one more entry than lst has blocks. It must be ascending, since find scans it in
     * order.
     */
    private final int[] offsets;
    private final int start;
    private final int end;

    /**
     * These hold the cached block position, which moves on every lookup outside the cached block.
     */
    private int currBlockId;
    private DataColumn currDc;

    WindowDataColumn(FieldType type, List<DataColumn> lst, int currBlockId, int start, int end, int[] offsets, int rowSize) {
        this.type = type;
        this.lst = lst;
        this.currBlockId = currBlockId;
        // start and end are stored as given, and groupCount is the size of that span.
        this.groupCount = end - start;
        this.rowSize = rowSize;
        this.offsets = offsets;
        this.currDc = lst.get(currBlockId);
        this.start = start;
        this.end = end;
    }

    /**
     * A row inside the cached block costs no search. Otherwise find scans backward or forward from
     * the cached block, so nearby access stays cheap. With offsets {0,4,10} and block 0 cached,
     * row 6 moves to block 1 and gives local index 2. Then row 2 scans back to block 0 and gives
     * local index 2. The row must lie between offsets[0] and the last offset.
     */
    private int find(int row) {
        if (row >= offsets[currBlockId] && row < offsets[currBlockId + 1]) {
            return row - offsets[currBlockId];
        } else if (row < offsets[currBlockId]) {
            for (int s = currBlockId; s > 0; s--) {
                if (row >= offsets[s - 1]) {
                    currBlockId = s - 1;
                    currDc = lst.get(s - 1);
                    break;
                }
            }
        } else {
            for (int s = currBlockId; s < offsets.length - 1; s++) {
                if (row < offsets[s + 1]) {
                    currBlockId = s;
                    currDc = lst.get(s);
                    break;
                }
            }
        }
        return row - offsets[currBlockId];
    }

    @Override
    public int getGroupCount() {
        return groupCount;
    }

    @Override
    public int getStart() {
        return start;
    }

    @Override
    public int getEnd() {
        return end;
    }

    @Override
    public int rowSize() {
        return rowSize;
    }

    @Override
    public DataType getDataType() {
        return type.getDataType();
    }

    @Override
    public FieldType getFieldType() {
        return type;
    }

    @Override
    public DataColumn filter(int[] retainedRows) {
        return null;
    }

    @Override
    public void reset() {

    }

    /**
     * Each getter turns the global row into a local index with find, then reads from the block
     * find selected.
     */
    @Override
    public boolean getBit(int row) {
        row = find(row);
        return currDc.getBit(row);
    }

    @Override
    public boolean getBoolean(int row) {
        row = find(row);
        return currDc.getBoolean(row);
    }

    @Override
    public byte getByte(int row) {
        row = find(row);
        return currDc.getByte(row);
    }

    @Override
    public int getInt(int row) {
        row = find(row);
        return currDc.getInt(row);
    }

    @Override
    public double getDouble(int row) {
        row = find(row);
        return currDc.getDouble(row);
    }

    @Override
    public long getLong(int row) {
        row = find(row);
        return currDc.getLong(row);
    }

    @Override
    public float getFloat(int row) {
        row = find(row);
        return currDc.getFloat(row);
    }

    @Override
    public DataColumn getArray(int row) {
        row = find(row);
        return currDc.getArray(row);
    }

    @Override
    public String getString(int row) {
        row = find(row);
        return currDc.getString(row);
    }

    @Override
    public Slice getSlice(int row) {
        row = find(row);
        return currDc.getSlice(row);
    }

    @Override
    public Date getDate(int row) {
        row = find(row);
        return currDc.getDate(row);
    }

    @Override
    public Time getTime(int row) {
        row = find(row);
        return currDc.getTime(row);
    }

    @Override
    public Timestamp getTimestamp(int row) {
        row = find(row);
        return currDc.getTimestamp(row);
    }

    /**
     * Null checks also go through find, so they move the cached block like any other read.
     */
    @Override
    public boolean isNull(int row) {
        row = find(row);
        return currDc.isNull(row);
    }

    @Override
    public boolean isError(int row) {
        row = find(row);
        return currDc.isError(row);
    }

    @Override
    public byte getErrorType(int row) {
        row = find(row);
        return currDc.getErrorType(row);
    }

    /**
     * No size is reported; this throws UnsupportedOperationException.
     */
    @Override
    public long getRetainedSize() {
        throw new UnsupportedOperationException();
    }
}
