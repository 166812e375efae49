/*
 * Presents a row-selected view over a SpiderLongColumn. Every value, null and group lookup first
 * maps the caller's row through the Index, then forwards it to the wrapped column. Filtering or
 * copying rows never touches data. Instead it builds another view whose FilterIndex is made from
 * this view's index and the given row numbers, so selections can be stacked. The null flag is
 * copied from the base column once, at construction, and the retained size is computed on first
 * request and then cached.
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

import org.openjdk.jol.info.ClassLayout;

public class SpiderLongIndexColumn extends DefaultDataColumn implements DicDataColumn {
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderLongIndexColumn.class).instanceSize();
    /**
     * Taken from the index at construction and returned as is by rowSize(), so it always matches
     * the index this view was built with.
     */
    protected volatile int rowSize;
    protected FieldType fieldType;
    protected long objectSize = -1;
    /**
     * Set only by shouldCalBaseMemSize. While it is false, the wrapped column adds nothing to
     * getRetainedSize.
     */
    private boolean calMemSize = false;
    private boolean noneNull = false;
    private Index index;
    private SpiderLongColumn colReadService;

    /**
     * The row count comes from filterIndex, not from the base column, so a view that keeps 3 of 10
     * base rows reports 3.
     */
    public SpiderLongIndexColumn(SpiderLongColumn columnRandomRead, FieldType fieldType, Index filterIndex) {
        this.rowSize = filterIndex.rowSize();
        this.fieldType = fieldType;
        this.colReadService = columnRandomRead;
        this.index = filterIndex;
        initNoneNull();
    }

    /**
     * Leaves the base column and index null, and every getter dereferences them.
     */
    public SpiderLongIndexColumn() {

    }

    /**
     * The flag is a boolean copy, so the view keeps whatever the base column reported when the
     * view was created.
     */
    protected void initNoneNull() {
        this.noneNull = colReadService.noneNull();
    }

    @Override
    public double getDouble(int row) {
        // The caller's row is a position in this view. realRow turns it into the row the base
        // column understands before the read.
        return colReadService.getDouble(index.realRow(row));
    }

    @Override
    public long getLong(int row) {
        return colReadService.getLong(index.realRow(row));
    }

    @Override
    public float getFloat(int row) {
        return colReadService.getFloat(index.realRow(row));
    }

    @Override
    public void shouldCalBaseMemSize() {
        this.calMemSize = true;
    }

    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        // With fullLoad the view is returned unchanged and rowIndex is ignored. Otherwise a
        // narrower view is built over the same base.
        if (fullLoad) {
            return this;
        } else {
            return filter(rowIndex);
        }
    }

    protected long calMemSize() {
        // Measures the whole wrapped column with a size engine built on each call. This only runs
        // when the flag is set.
        return calMemSize ? SizeOfEngineFactory.buildSizeOfEngine().sizeOf(colReadService) : 0;
    }

    @Override
    public boolean isDirect() {
        return true;
    }

    @Override
    public int rowSize() {
        return rowSize;
    }

    @Override
    public long getRetainedSize() {
        // -1 means not yet computed, and the size is cached after the first call. It includes the
        // base column only when shouldCalBaseMemSize was called on this view.
        if (objectSize == -1) {
            objectSize = INSTANCE_SIZE +
                    calMemSize() +
                    SizeOfEngineFactory.buildSizeOfEngine().sizeOf(index);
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
        // Passes this view's index into the new FilterIndex rather than a fresh one, so the new
        // rows are positions within this view, not within the base column.
        return new SpiderLongIndexColumn(colReadService, fieldType, new FilterIndex(index, retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        // Behaves exactly like filter: a new view over the same base column, with nothing copied.
        return new SpiderLongIndexColumn(colReadService, fieldType, new FilterIndex(index, newRows));
    }

    @Override
    public boolean hasGroup() {
        return colReadService.hasGroup();
    }

    @Override
    public int getGroupIndex(int row) {
        return colReadService.getGroupIndex(index.realRow(row));
    }

    @Override
    public int getGroupSize() {
        return colReadService.getGroupSize();
    }

    @Override
    public boolean noneNull() {
        return noneNull;
    }

    @Override
    public String getString(int row) {
        return colReadService.getString(index.realRow(row));
    }

    @Override
    public Slice getSlice(int row) {
        return colReadService.getSlice(index.realRow(row));
    }

    @Override
    public UTF8String getUTF8String(int row) {
        // Goes through getSlice so the row is translated only once, there.
        return getSlice(row).toUTF8String();
    }

    @Override
    public boolean isNull(int row) {
        return colReadService.isNull(index.realRow(row));
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return colReadService.getEncoding();
    }
}
