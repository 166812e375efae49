/*
 * Exposes a string column backed by a ColReadService and reads each value on demand instead of
 * caching it. Every row accessor passes the caller's row through an offset-based index before
 * calling the read service, so the column can cover a window of the underlying data. Filtering and
 * row copying produce SpiderStringIndexColumn views that call back into this column. optimizedLoad
 * returns this column for a full load and such a view for a partial one. The null check runs once
 * at construction so that isNull can skip the service when no nulls exist.
 */
package com.lorbenex.spider.column.common;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.UTF8String;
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
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderVarLengthDataColumnEncoding;
import com.solberix.api.model.ColReadService;
import com.solberix.mem.model.SizeOfEngineFactory;

import org.openjdk.jol.info.ClassLayout;

/**
 * 简单字符串
 *
 */
public class SpiderStringColumn extends DefaultDataColumn implements DicDataColumn {

    /**
     * Shallow size of one instance as measured by JOL, used as the fixed part of getRetainedSize.
     */
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderStringColumn.class).instanceSize();

    private ColReadService<String> colReadService;
    protected FieldType fieldType;
    protected volatile int rowSize;
    /**
     * Cached retained size; -1 means it has not been computed yet.
     */
    protected long objectSize = -1;
    /**
     * Set by shouldCalBaseMemSize; while false, the read service's own memory is left out of the
     * retained size.
     */
    private boolean calMemSize = false;
    /**
     * True when the read service reports no nulls, which lets isNull answer without a per-row
     * lookup.
     */
    private boolean noneNull = false;
    private Index index;
    private HasNull hasNull = new ColHasNull();

    public SpiderStringColumn(int offset, int rowSize, ColReadService columnRandomRead, FieldType fieldType) {
        this.rowSize = rowSize;
        this.fieldType = fieldType;
        this.colReadService = (ColReadService<String>) columnRandomRead;
        // Each row of this column is translated through this offset index before any read-service
        // call.
        this.index = new OffsetIndex(offset, rowSize);
        // Must run after colReadService is assigned, because the null check queries it.
        initNoneNull();
    }

    protected void initNoneNull() {
        noneNull = hasNull.noneNull(colReadService);
    }

    @Override
    public void shouldCalBaseMemSize() {
        calMemSize = true;
    }

    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        if (fullLoad) {
            return this;
        }
        // A partial load needs the row list, so a null array fails here with an illegal-state
        // error instead of inside filter.
        Preconditions.checkState(rowIndex != null, "rowIndex should not be null");
        return this.filter(rowIndex);
    }

    protected long calMemSize() {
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
        // Computed once and then cached, so calling shouldCalBaseMemSize after the first call does
        // not change the returned value.
        if (objectSize == -1L) {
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
        return fieldType;
    }

    @Override
    public DataColumn filter(int[] retainedRows) {
        // The filter index is built over a plain index of this column's own rows, not the offset
        // index, because the view calls back into this column's getters and they apply the offset
        // themselves. For example, retainedRows {3, 7} gives a two-row view over rows 3 and 7
        // here.
        return new SpiderStringIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(rowSize()), retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        // Builds the same kind of view as filter, with newRows selecting rows of this column.
        return new SpiderStringIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(rowSize()), newRows));
    }

    @Override
    public boolean hasGroup() {
        return colReadService.hasGroup();
    }

    @Override
    public int getGroupIndex(int row) {
        return colReadService.getGroupIndexByRow(index.realRow(row));
    }

    @Override
    public int getGroupSize() {
        return colReadService.groupSize();
    }

    @Override
    public boolean noneNull() {
        return noneNull;
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderVarLengthDataColumnEncoding());
    }

    @Override
    public String getString(int row) {
        return colReadService.getDetailValue(index.realRow(row));
    }

    @Override
    public Slice getSlice(int row) {
        byte[] detailStringBytes = colReadService.getDetailStringBytes(index.realRow(row));
        // Wraps the bytes returned by the service in a Slice, which getUTF8String then converts.
        return Slices.wrappedBuffer(detailStringBytes);
    }

    @Override
    public UTF8String getUTF8String(int row) {
        return getSlice(row).toUTF8String();
    }

    @Override
    public boolean isNull(int row) {
        // Skips the per-row service call when the construction-time check found no nulls.
        if (noneNull) {
            return false;
        }
        return colReadService.isDetailValueNull(index.realRow(row));
    }
}
