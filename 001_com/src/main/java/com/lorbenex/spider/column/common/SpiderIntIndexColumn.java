/*
 * Serves a subset or reordering of a SpiderIntColumn's rows as a column of its own. Each accessor
 * maps the view's row through its Index and passes the result to the base column, which then
 * applies its own offset mapping before reaching the service. filter and copyRows layer a new
 * FilterIndex over the current index but keep the same base column, so reads never pass through a
 * chain of view objects. The null flag is copied from the base, and the retained size includes the
 * base column's retained size.
 */
package com.lorbenex.spider.column.common;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DefaultDataColumn;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.column.api.DicDataColumn;
import com.lorbenex.spider.column.api.Index;
import com.lorbenex.spider.column.common.index.FilterIndex;
import com.lorbenex.spider.encode.SpiderIntArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.solberix.mem.model.SizeOfEngineFactory;

import org.openjdk.jol.info.ClassLayout;

public class SpiderIntIndexColumn extends DefaultDataColumn implements DicDataColumn {

    /**
     * This holds the base SpiderIntColumn, not a service; rows passed to it must be in the base
     * column's local numbering.
     */
    private SpiderIntColumn colReadService;

    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderIntIndexColumn.class).instanceSize();

    protected volatile int rowSize;
    protected FieldType fieldType;
    protected long objectSize = -1;

    private Index index;

    private boolean calMemSize = false;

    private boolean noneNull = false;

    public SpiderIntIndexColumn(SpiderIntColumn colRandomRead, FieldType fieldType, Index index) {
        // The row count comes from the index, so it equals the number of rows the index selects.
        this.rowSize = index.rowSize();
        this.fieldType = fieldType;
        this.colReadService = colRandomRead;
        this.index = index;
        this.initNoneNull();
    }

    protected void initNoneNull() {
        // If the base column has no nulls, no subset of its rows can have any, so the flag can be
        // copied.
        this.noneNull = colReadService.noneNull();
    }

    public SpiderIntIndexColumn() {

    }
    @Override
    public int getInt(int row) {
        // The base column's getInt applies its own offset index, so a read goes through two
        // mappings.
        return colReadService.getInt(index.realRow(row));
    }

    @Override
    public double getDouble(int row) {
        return getInt(row);
    }

    @Override
    public long getLong(int row) {
        return getInt(row);
    }

    @Override
    public float getFloat(int row) {
        return getInt(row);
    }

    @Override
    public void shouldCalBaseMemSize() {
        this.calMemSize = true;
    }

    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        // A full load returns this view as it is; otherwise it is narrowed further to rowIndex.
        if (fullLoad) {
            return this;
        }
        return filter(rowIndex);
    }

    protected long calMemSize() {
        return calMemSize ? SizeOfEngineFactory.buildSizeOfEngine().sizeOf(colReadService) : 0L;
    }

    @Override
    public boolean isDirect() {
        return true;
    }

    @Override
    public int rowSize() {
        return this.rowSize;
    }

    @Override
    public long getRetainedSize() {
        if (objectSize == -1) {
            // The base column caches its own retained size; each view over the same base adds that
            // full amount again.
            objectSize = INSTANCE_SIZE + colReadService.getRetainedSize() + SizeOfEngineFactory.buildSizeOfEngine().sizeOf(index);
        }
        return objectSize;
    }

    @Override
    public DataType getDataType() {
        return fieldType.getDataType();
    }

    @Override
    public FieldType getFieldType() {
        return this.fieldType;
    }

    @Override
    public DataColumn filter(int[] retainedRows) {
        // retainedRows are rows of this view; the new index is built on top of this view's index,
        // while reads still go straight to the same base column.
        return new SpiderIntIndexColumn(colReadService, fieldType, new FilterIndex(index, retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        // Built in the same way as filter.
        return new SpiderIntIndexColumn(colReadService, fieldType, new FilterIndex(index, newRows));
    }

    @Override
    public boolean hasGroup() {
        return colReadService.hasGroup();
    }

    @Override
    public int getGroupIndex(int row) {
        // Delegates with the mapped row, so the group index is the one for the base column's row.
        return colReadService.getGroupIndex(index.realRow(row));
    }

    @Override
    public int getGroupSize() {
        return colReadService.getGroupSize();
    }

    @Override
    public boolean noneNull() {
        return this.noneNull;
    }

    @Override
    public boolean isNull(int row) {
        // There is no short-circuit here; the base column's isNull already skips the service when
        // it has no nulls.
        return colReadService.isNull(index.realRow(row));
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderIntArrayDataColumnEncoding());
    }
}
