/*
 * Wraps another column and masks it with a per-row flag array. Rows that are not flagged read as
 * null, and every typed getter returns a fixed value for them without consulting the wrapped
 * column. Flagged rows pass straight through to the wrapped column, which also supplies the row
 * count, types and encoding. The flags come either from a list of row positions, expanded by init,
 * or from a ready boolean array. Filtering and copying wrap this column in an
 * AggFilterIndexDataColumn over a FilterIndex.
 */
package com.lorbenex.spider.column.common;

import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DefaultDataColumn;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.column.api.DicDataColumn;
import com.lorbenex.spider.column.common.index.DefaultIndex;
import com.lorbenex.spider.column.common.index.FilterIndex;
import com.solberix.constant.Constants;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import org.openjdk.jol.info.ClassLayout;

public class AggFilterDataColumn extends DefaultDataColumn implements DicDataColumn {
    /**
     * notNullRows[row] true means the wrapped column's value is used; needValue indexes it
     * directly, so its length must cover every row passed to the getters.
     */
    private boolean[] notNullRows;
    private DataColumn dataColumn;
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(AggFilterDataColumn.class).instanceSize();
    protected FieldType fieldType;
    protected long objectSize = -1;
    private boolean calMemSize = false;
    /**
     * When true, isNull relies on the flags alone and skips the wrapped column's own null check.
     */
    private boolean noneNull = false;

    public AggFilterDataColumn(DataColumn dataColumn, int[] notNulls, boolean noneNull) {
        this.dataColumn = dataColumn;
        this.noneNull = noneNull;
        init(notNulls);
    }

    /**
     * The array is stored as given, not copied, so later changes by the caller show through; its
     * length is not checked against the wrapped row count.
     */
    public AggFilterDataColumn(DataColumn dataColumn, boolean[] notNulls, boolean noneNull) {
        this.dataColumn = dataColumn;
        this.noneNull = noneNull;
        this.notNullRows = notNulls;
    }

    /**
     * Only the first min(rowSize, notNulls.length) entries are read, and values at or above
     * rowSize are dropped. Example: rowSize 3, notNulls {5, 1}: entry 5 is dropped and entry 1
     * sets notNullRows[1], leaving {false, true, false}. Duplicate entries just set the same flag
     * again.
     */
    private void init(int[] notNulls) {
        int rowSize = dataColumn.rowSize();
        notNullRows = new boolean[rowSize];
        for (int i = 0; i < rowSize; i++) {
            if (i < notNulls.length) {
                if (notNulls[i] < rowSize) {
                    notNullRows[notNulls[i]] = true;
                }
            }
        }
    }

    @Override
    public long getRetainedSize() {
        if (objectSize == -1) {
            // Counts one unit per flag plus the wrapped column's retained size, computed on first
            // call and cached; e.g. 1000 rows give INSTANCE_SIZE + 1000 + the wrapped size.
            objectSize = INSTANCE_SIZE + notNullRows.length + dataColumn.getRetainedSize();
        }
        return objectSize;
    }

    public boolean needValue(int row) {
        return notNullRows[row];
    }

    @Override
    public boolean getBoolean(int row) {
        // Each getter below follows the same pattern: an unflagged row returns a fixed value of
        // the getter's type, false here, and only flagged rows read the wrapped column at the same
        // row index.
        if (!needValue(row)) {
            return false;
        }
        return dataColumn.getBoolean(row);
    }

    @Override
    public byte getByte(int row) {
        if (!needValue(row)) {
            return 0;
        }
        return dataColumn.getByte(row);
    }

    @Override
    public int getInt(int row) {
        if (!needValue(row)) {
            return -2147483641;
        }
        return dataColumn.getInt(row);
    }

    @Override
    public double getDouble(int row) {
        if (!needValue(row)) {
            return -1.7976931348623157E308;
        }
        return dataColumn.getDouble(row);
    }

    @Override
    public long getLong(int row) {
        if (!needValue(row)) {
            return -9223372036854775801L;
        }
        return dataColumn.getLong(row);
    }

    @Override
    public float getFloat(int row) {
        if (!needValue(row)) {
            return -3.4028235E38F;
        }
        return dataColumn.getFloat(row);
    }

    @Override
    public String getString(int row) {
        // Object-typed getters return Constants.Null values or an empty slice for unflagged rows
        // rather than null.
        if (!needValue(row)) {
            return Constants.Null.STRING;
        }
        return dataColumn.getString(row);
    }

    @Override
    public Slice getSlice(int row) {
        if (!needValue(row)) {
            return Slices.EMPTY_SLICE;
        }
        return dataColumn.getSlice(row);
    }

    @Override
    public Date getDate(int row) {
        if (!needValue(row)) {
            return Constants.Null.DATE;
        }
        return dataColumn.getDate(row);
    }

    @Override
    public Time getTime(int row) {
        if (!needValue(row)) {
            return Constants.Null.TIME;
        }
        return dataColumn.getTime(row);
    }

    @Override
    public Timestamp getTimestamp(int row) {
        if (!needValue(row)) {
            return Constants.Null.TIMESTAMP;
        }
        return dataColumn.getTimestamp(row);
    }

    @Override
    public int rowSize() {
        return dataColumn.rowSize();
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
        // Example: flags {true, false} with noneNull false: row 1 is null whatever the wrapped
        // column holds, and row 0 is null only if the wrapped column says so. With noneNull true,
        // row 0 is never null.
        return !needValue(row) || !noneNull && dataColumn.isNull(row);
    }

    @Override
    public UTF8String getUTF8String(int row) {
        if (!needValue(row)) {
            return UTF8String.fromSlice(Slices.EMPTY_SLICE);
        }
        return dataColumn.getUTF8String(row);
    }

    @Override
    public boolean isDirect() {
        return true;
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return dataColumn.getEncoding();
    }

    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void shouldCalBaseMemSize() {
        calMemSize = true;
    }

    @Override
    public DataColumn filter(int[] retainedRows) {
        return new AggFilterIndexDataColumn(this, new FilterIndex(new DefaultIndex(rowSize()), retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        return new AggFilterIndexDataColumn(this, new FilterIndex(new DefaultIndex(rowSize()), newRows));
    }
}
