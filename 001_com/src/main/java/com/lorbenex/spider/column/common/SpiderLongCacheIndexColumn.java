/*
 * Serves a subset or reordering of a SpiderLongCacheColumn's rows as a column of its own. Each
 * accessor maps the view's row through its Index and passes the result to the base column, which
 * reads it from its cached group indexes, so the base must have loaded those rows. filter and
 * copyRows stack a new FilterIndex over the current one while keeping the same base. The null
 * flag, retained size and encoding all come from the base, which adds its cached size and its own
 * encoding.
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

public class SpiderLongCacheIndexColumn extends DefaultDataColumn implements DicDataColumn {

    /**
     * This holds the base cache column; rows passed to it index its groupIndex array directly.
     */
    private SpiderLongCacheColumn colReadService;

    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderLongCacheIndexColumn.class).instanceSize();

    protected volatile int rowSize;
    protected FieldType fieldType;
    protected long objectSize = -1;

    private Index index;

    private boolean calMemSize = false;

    private boolean noneNull = false;

    public SpiderLongCacheIndexColumn(SpiderLongCacheColumn colRandomRead, FieldType fieldType, Index index) {
        // The row count is the number of rows the index selects.
        this.rowSize = index.rowSize();
        this.fieldType = fieldType;
        this.colReadService = colRandomRead;
        this.index = index;
        this.initNoneNull();
    }

    public SpiderLongCacheIndexColumn() {

    }

    protected void initNoneNull() {
        // A null-free base column stays null-free under any subset of its rows.
        this.noneNull = colReadService.noneNull();
    }

    @Override
    public double getDouble(int row) {
        // The base column resolves the mapped row through its cached group id; getLong and
        // getFloat below do the same.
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
        // A full load returns this view as it is; it does not reload the base column's cache.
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
            // The base column's retained size includes its groupIndex array, so that array must
            // already be filled.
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
        // The new index is built on top of this view's index, while reads still go straight to the
        // same base column.
        return new SpiderLongCacheIndexColumn(colReadService, fieldType, new FilterIndex(index, retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        // Built in the same way as filter.
        return new SpiderLongCacheIndexColumn(colReadService, fieldType, new FilterIndex(index, newRows));
    }

    @Override
    public boolean hasGroup() {
        return colReadService.hasGroup();
    }

    @Override
    public int getGroupIndex(int row) {
        // Returns the cached group from the base column for the mapped row.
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
    public String getString(int row) {
        // Delegated with the mapped row; the result is whatever the base column's inherited
        // getString gives.
        return colReadService.getString(index.realRow(row));
    }

    @Override
    public Slice getSlice(int row) {
        return colReadService.getSlice(index.realRow(row));
    }

    @Override
    public UTF8String getUTF8String(int row) {
        // Goes through getSlice, so the same row mapping applies.
        return getSlice(row).toUTF8String();
    }

    @Override
    public boolean isNull(int row) {
        // The base column applies its noneNull short-circuit and otherwise checks for group 0.
        return colReadService.isNull(index.realRow(row));
    }

    @Override
    public DataColumnEncoding getEncoding() {
        // Reuses the base column's encoding, a nullable long array, instead of building its own.
        return colReadService.getEncoding();
    }
}
