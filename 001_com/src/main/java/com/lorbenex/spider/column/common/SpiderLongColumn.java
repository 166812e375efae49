/*
 * Presents a range of rows held by a ColReadService as a long column, reading each detail value,
 * null flag and group index from the service on every access. Local rows are mapped through an
 * OffsetIndex before reaching the service, unlike SpiderLongCacheColumn, which caches group ids.
 * Null-freeness is checked once at construction. filter and copyRows return a
 * SpiderLongIndexColumn that calls back into this column, and the retained size is cached after
 * the first call, counting the service only if shouldCalBaseMemSize ran first.
 */
package com.lorbenex.spider.column.common;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DefaultDataColumn;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.column.ColHasNull;
import com.lorbenex.spider.column.api.DicDataColumn;
import com.lorbenex.spider.column.api.HasNull;
import com.lorbenex.spider.column.api.Index;
import com.lorbenex.spider.column.common.index.DefaultIndex;
import com.lorbenex.spider.column.common.index.FilterIndex;
import com.lorbenex.spider.column.common.index.OffsetIndex;
import com.lorbenex.spider.encode.SpiderLongArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.solberix.api.model.ColReadService;
import com.solberix.mem.model.SizeOfEngineFactory;

import org.openjdk.jol.info.ClassLayout;

public class SpiderLongColumn extends DefaultDataColumn implements DicDataColumn {

    private ColReadService longColReadService;

    /**
     * Shallow instance size from JOL, computed once per class and used as the base of the retained
     * size.
     */
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderLongColumn.class).instanceSize();

    protected volatile int rowSize;
    protected FieldType fieldType;
    /**
     * -1 means the retained size has not been computed yet.
     */
    protected long objectSize = -1;

    private Index index;

    /**
     * Set by shouldCalBaseMemSize; while false, the service's memory is not counted.
     */
    private boolean calMemSize = false;

    private boolean noneNull = false;

    private HasNull hasNull = new ColHasNull();

    public SpiderLongColumn(int offset, int rows, ColReadService colRandomRead, FieldType fieldType) {
        this.rowSize = rows;
        this.fieldType = fieldType;
        this.longColReadService = colRandomRead;
        // Maps the local rows 0 to rows-1 of this column onto the service's rows using the given
        // offset.
        this.index = new OffsetIndex(offset, rows);
        // Must follow the service assignment, because the null check reads from it.
        this.initNoneNull();
    }

    private SpiderLongColumn() {

    }

    protected void initNoneNull() {
        noneNull = hasNull.noneNull(longColReadService);
    }

    @Override
    public double getDouble(int row) {
        // The detail value at the mapped row is widened to double; getFloat below widens it to
        // float the same way.
        return longColReadService.getLongDetailValue(index.realRow(row));
    }

    @Override
    public long getLong(int row) {
        return longColReadService.getLongDetailValue(index.realRow(row));
    }

    @Override
    public float getFloat(int row) {
        return longColReadService.getLongDetailValue(index.realRow(row));
    }

    @Override
    public void shouldCalBaseMemSize() {
        this.calMemSize = true;
    }

    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        // Values are fetched on demand, so a full load returns this same instance; otherwise the
        // result is a view limited to rowIndex.
        if (fullLoad) {
            return this;
        }
        return filter(rowIndex);
    }

    protected long calMemSize() {
        // A new size engine is built on every call, and the service is measured only when the flag
        // is set.
        return calMemSize ? SizeOfEngineFactory.buildSizeOfEngine().sizeOf(longColReadService) : 0L;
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
        // The value is cached once computed, so later flag changes do not affect it.
        if (objectSize == -1) {
            objectSize = INSTANCE_SIZE + calMemSize() + SizeOfEngineFactory.buildSizeOfEngine().sizeOf(index);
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
        // The view passes rows in this column's local numbering back to it, so the offset mapping
        // still applies.
        return new SpiderLongIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(rowSize()), retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        // Built in the same way as filter.
        return new SpiderLongIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(rowSize()), newRows));
    }

    @Override
    public boolean hasGroup() {
        return longColReadService.hasGroup();
    }

    @Override
    public int getGroupIndex(int row) {
        // The group is looked up at the mapped physical row.
        return longColReadService.getGroupIndexByRow(index.realRow(row));
    }

    @Override
    public int getGroupSize() {
        return longColReadService.groupSize();
    }

    @Override
    public boolean noneNull() {
        return this.noneNull;
    }

    @Override
    public boolean isNull(int row) {
        // Skips the service when construction found no nulls.
        if (this.noneNull) {
            return false;
        }
        return longColReadService.isDetailValueNull(index.realRow(row));
    }

    @Override
    public DataColumnEncoding getEncoding() {
        // A new encoding object is built on every call, describing values as a nullable long
        // array.
        return new SpiderNullableDataColumnEncoding(new SpiderLongArrayDataColumnEncoding());
    }

}
