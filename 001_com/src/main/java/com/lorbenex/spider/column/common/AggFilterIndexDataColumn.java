/*
 * Presents an AggFilterDataColumn through an Index, so that row r of this column is row
 * index.realRow(r) of the wrapped column. Every value read, including isNull, goes through that
 * translation. Data type, field type and encoding come straight from the wrapped column. filter
 * and copyRows put a FilterIndex on top of the current index and share the same wrapped column.
 * The retained size is computed once and then cached.
 */
package com.lorbenex.spider.column.common;

import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DefaultDataColumn;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.column.api.DicDataColumn;
import com.lorbenex.spider.column.api.Index;
import com.lorbenex.spider.column.common.index.FilterIndex;
import com.solberix.mem.model.SizeOfEngineFactory;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import org.openjdk.jol.info.ClassLayout;

//聚合过滤的DataColumn
public class AggFilterIndexDataColumn extends DefaultDataColumn implements DicDataColumn {

    /**
     * The same reference is passed to every column that filter or copyRows creates from this one.
     */
    private AggFilterDataColumn dataColumn;
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(AggFilterIndexDataColumn.class).instanceSize();
    protected FieldType fieldType;
    /**
     * -1 means not yet computed; getRetainedSize fills it on its first call.
     */
    protected long objectSize = -1L;
    private boolean calMemSize = false;
    /**
     * Maps this view's row positions 0..rowSize()-1 onto rows of dataColumn.
     */
    private Index index;

    public AggFilterIndexDataColumn(AggFilterDataColumn dataColumn, Index index) {
        this.index = index;
        this.dataColumn = dataColumn;
    }

    private AggFilterIndexDataColumn() {

    }

    @Override
    public long getRetainedSize() {
        // The sum of this object's layout size, the wrapped column's retained size and the index's
        // measured size is taken on the first call only, so a later change to either is not
        // reflected.
        if (objectSize == -1L) {
            objectSize = INSTANCE_SIZE + dataColumn.getRetainedSize() + SizeOfEngineFactory.buildSizeOfEngine().sizeOf(index);
        }
        return objectSize;
    }

    /**
     * The getters from here down to getTimestamp, plus isNull and getUTF8String, all resolve row
     * through index.realRow first, so callers pass positions in this view rather than rows of
     * dataColumn.
     */
    @Override
    public boolean getBoolean(int row) {
        return dataColumn.getBoolean(index.realRow(row));
    }

    @Override
    public byte getByte(int row) {
        return dataColumn.getByte(index.realRow(row));
    }

    @Override
    public int getInt(int row) {
        return dataColumn.getInt(index.realRow(row));
    }

    @Override
    public double getDouble(int row) {
        return dataColumn.getDouble(index.realRow(row));
    }

    @Override
    public long getLong(int row) {
        return dataColumn.getLong(index.realRow(row));
    }

    @Override
    public float getFloat(int row) {
        return dataColumn.getFloat(index.realRow(row));
    }

    @Override
    public String getString(int row) {
        return dataColumn.getString(index.realRow(row));
    }

    @Override
    public Slice getSlice(int row) {
        return dataColumn.getSlice(index.realRow(row));
    }

    @Override
    public Date getDate(int row) {
        return dataColumn.getDate(index.realRow(row));
    }

    @Override
    public Time getTime(int row) {
        return dataColumn.getTime(index.realRow(row));
    }

    @Override
    public Timestamp getTimestamp(int row) {
        return dataColumn.getTimestamp(index.realRow(row));
    }

    /**
     * The number of rows the index selects, not the wrapped column's row count.
     */
    @Override
    public int rowSize() {
        return index.rowSize();
    }


    @Override
    public DataType getDataType() {
        return dataColumn.getDataType();
    }

    @Override
    public FieldType getFieldType() {
        return dataColumn.getFieldType();
    }

    @Override
    public boolean isNull(int row) {
        return dataColumn.isNull(index.realRow(row));
    }

    @Override
    public UTF8String getUTF8String(int row) {
        return dataColumn.getUTF8String(index.realRow(row));
    }

    @Override
    public boolean isDirect() {
        return true;
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return dataColumn.getEncoding();
    }

    /**
     * Not supported here; callers reshape this column with filter or copyRows instead.
     */
    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void shouldCalBaseMemSize() {
        calMemSize = true;
    }

    /**
     * Wraps the current index in a new FilterIndex with retainedRows, so the row positions given
     * refer to this view; this column and its index are left as they are.
     */
    @Override
    public DataColumn filter(int[] retainedRows) {
        return new AggFilterIndexDataColumn(dataColumn, new FilterIndex(index, retainedRows));
    }

    /**
     * Same construction as filter.
     */
    @Override
    public DataColumn copyRows(int[] newRows) {
        return new AggFilterIndexDataColumn(dataColumn, new FilterIndex(index, newRows));
    }
}
