/*
 * Presents a range of rows held by a ColReadService as an int column, reading each value, null
 * flag and group index from the service on demand. Each local row is mapped through an OffsetIndex
 * built from the start offset and row count before the service sees it. Whether the column has any
 * nulls is worked out once at construction, so isNull can often skip the service. filter and
 * copyRows copy no values; they return a SpiderIntIndexColumn that reads back through this column.
 * The retained size is computed once and cached, and it counts the service's memory only if
 * shouldCalBaseMemSize ran before the first getRetainedSize.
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
import com.lorbenex.spider.encode.SpiderIntArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.solberix.api.model.ColReadService;
import com.solberix.mem.model.SizeOfEngineFactory;

import org.openjdk.jol.info.ClassLayout;

public class SpiderIntColumn extends DefaultDataColumn implements DicDataColumn {

    private ColReadService colReadService;

    /**
     * Shallow size of one instance as measured by JOL, computed once per class and used as the
     * base of getRetainedSize.
     */
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderIntColumn.class).instanceSize();

    protected volatile int rowSize;
    protected FieldType fieldType;
    /**
     * -1 means the retained size has not been computed yet.
     */
    protected long objectSize = -1;

    private Index index;

    /**
     * Set by shouldCalBaseMemSize; while false, calMemSize returns 0, so the service's memory is
     * left out of the retained size.
     */
    private boolean calMemSize = false;

    /**
     * When true, isNull returns false without asking the service.
     */
    private boolean noneNull = false;

    private HasNull hasNull = new ColHasNull();

    public SpiderIntColumn(int offset, int rows, ColReadService colRandomRead, FieldType fieldType) {
        this.rowSize = rows;
        this.fieldType = fieldType;
        this.colReadService = colRandomRead;
        this.index = new OffsetIndex(offset, rows);
        // Must come after colReadService is assigned, because the null check reads from the
        // service.
        this.initNoneNull();
    }

    private SpiderIntColumn() {

    }
    @Override
    public int getInt(int row) {
        // Only the physical row produced by the index is passed to the service, never the caller's
        // local row.
        return colReadService.getIntDetailValue(index.realRow(row));
    }

    @Override
    public double getDouble(int row) {
        // The int is widened to double here; getLong and getFloat below widen it in the same way.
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

    protected void initNoneNull() {
        noneNull = hasNull.noneNull(colReadService);
    }

    @Override
    public void shouldCalBaseMemSize() {
        this.calMemSize = true;
    }

    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        // A full load returns this same instance, because values are read from the service on each
        // access anyway; otherwise the result is a view limited to rowIndex.
        if (fullLoad) {
            return this;
        }
        return filter(rowIndex);
    }

    protected long calMemSize() {
        // A new size engine is built on every call; the service is measured only when the flag is
        // set.
        return calMemSize ? SizeOfEngineFactory.buildSizeOfEngine().sizeOf(colReadService) : 0L;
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
        // The first result is cached, so setting the flag after this point no longer changes the
        // value.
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
        // The view keeps a reference to this column and calls back into it with rows in this
        // column's local numbering, so the offset mapping is still applied on every read.
        return new SpiderIntIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(rowSize()), retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        // Built in the same way as filter.
        return new SpiderIntIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(rowSize()), newRows));
    }

    @Override
    public boolean hasGroup() {
        return colReadService.hasGroup();
    }

    @Override
    public int getGroupIndex(int row) {
        // The group is looked up for the physical row, in the same way as values.
        return colReadService.getGroupIndexByRow(index.realRow(row));
    }

    @Override
    public int getGroupSize() {
        return colReadService.groupSize();
    }

    @Override
    public boolean noneNull() {
        return this.noneNull;
    }

    @Override
    public boolean isNull(int row) {
        // Skips the service call when construction found no nulls.
        if (this.noneNull) {
            return false;
        }
        return colReadService.isDetailValueNull(index.realRow(row));
    }

    @Override
    public DataColumnEncoding getEncoding() {
        // A new encoding object is built on every call; values are described as a nullable int
        // array.
        return new SpiderNullableDataColumnEncoding(new SpiderIntArrayDataColumnEncoding());
    }
}
