/*
 * Presents a filtered or reordered view of another spider column. Row i of the view is row
 * filterIndex[i] of the wrapped column, and every value, null and group accessor forwards through
 * that mapping. The row count is the index array's length. Data type, field type, encoding, group
 * flag and group size come straight from the wrapped column.
 */
package com.lorbenex.spider.column;

import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.column.common.AbsSpiderColumn;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class SpiderRowIndexColumn extends AbsSpiderColumn {
    /**
     * Held by reference, not copied. Each entry must be a valid row of the wrapped column, and
     * duplicates repeat a row: {4, 0, 4} gives three rows, where rows 0 and 2 both read wrapped
     * row 4.
     */
    private int[] filterIndex;
    private AbsSpiderColumn absSpiderColumn;

    public SpiderRowIndexColumn(AbsSpiderColumn absSpiderColumn, int[] filterIndex) {
        // The view keeps the wrapped column's row offset but uses its own row count.
        super(absSpiderColumn.getRowOffset(), filterIndex.length, absSpiderColumn.getColumnRandomRead(), absSpiderColumn.getFieldType());
        this.filterIndex = filterIndex;
        this.absSpiderColumn = absSpiderColumn;
    }

    @Override
    public long getRetainedSize() {
        // -1 marks the size as not yet computed, and once set the stored value is returned as is.
        // The index array counts 4 bytes per int, so 100 indices add 400 bytes on top of the
        // wrapped column's full retained size.
        if (objectSize == -1) {
            objectSize = INSTANCE_SIZE + 4 * filterIndex.length + calMemSize() + absSpiderColumn.getRetainedSize();
        }
        return objectSize;
    }

    // maps a row of this filtered view to the row of the wrapped column
    @Override
    public int realRow(int row) {
        // A row outside 0 to filterIndex.length - 1 throws ArrayIndexOutOfBoundsException.
        return filterIndex[row];
    }

    @Override
    public boolean getBoolean(int row) {
        return absSpiderColumn.getBoolean(realRow(row));
    }

    @Override
    public byte getByte(int row) {
        return absSpiderColumn.getByte(realRow(row));
    }

    @Override
    public int getInt(int row) {
        return absSpiderColumn.getInt(realRow(row));
    }

    @Override
    public double getDouble(int row) {
        return absSpiderColumn.getDouble(realRow(row));
    }

    @Override
    public long getLong(int row) {
        return absSpiderColumn.getLong(realRow(row));
    }

    @Override
    public float getFloat(int row) {
        return absSpiderColumn.getFloat(realRow(row));
    }

    @Override
    public String getString(int row) {
        return absSpiderColumn.getString(realRow(row));
    }

    @Override
    public Slice getSlice(int row) {
        return absSpiderColumn.getSlice(realRow(row));
    }

    @Override
    public Date getDate(int row) {
        return absSpiderColumn.getDate(realRow(row));
    }

    @Override
    public Time getTime(int row) {
        return absSpiderColumn.getTime(realRow(row));
    }

    @Override
    public Timestamp getTimestamp(int row) {
        return absSpiderColumn.getTimestamp(realRow(row));
    }

    @Override
    public int rowSize() {
        return filterIndex.length;
    }

    @Override
    public DataType getDataType() {
        return absSpiderColumn.getDataType();
    }

    @Override
    public FieldType getFieldType() {
        return absSpiderColumn.getFieldType();
    }

    @Override
    public boolean isNull(int row) {
        return absSpiderColumn.isNull(realRow(row));
    }

    @Override
    public UTF8String getUTF8String(int row) {
        return absSpiderColumn.getUTF8String(realRow(row));
    }

    @Override
    public boolean isDirect() {
        // Returns true whatever the wrapped column reports.
        return true;
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return absSpiderColumn.getEncoding();
    }

    @Override
    public boolean hasGroup() {
        return absSpiderColumn.hasGroup();
    }

    @Override
    public int getGroupIndex(int row) {
        // Indexes filterIndex directly rather than calling realRow, so the result matches realRow
        // only while realRow is not overridden.
        return absSpiderColumn.getGroupIndex(filterIndex[row]);
    }

    @Override
    public int getGroupSize() {
        return absSpiderColumn.getGroupSize();
    }
}
