/*
 * Reads a double column straight from a ColReadService row by row, with no local cache. Local rows
 * are mapped through an offset-based Index to service rows, and values, nulls and group ids are
 * each fetched on demand with the mapped row. Construction asks the service once whether any nulls
 * exist, so isNull can skip lookups. filter and copyRows return SpiderDoubleIndexColumn views that
 * reuse this column.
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

public class SpiderDoubleColumn extends DefaultDataColumn implements DicDataColumn {
    private ColReadService colReadService;
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderDoubleColumn.class).instanceSize();
    protected volatile int rowSize;
    protected FieldType fieldType;
    /**
     * -1 means the retained size has not been measured yet.
     */
    protected long objectSize = -1L;
    private boolean calMemSize = false;
    private boolean noneNull = false;
    private Index index;
    private HasNull hasNull = new ColHasNull();

    public SpiderDoubleColumn(int offset, int rowSize, ColReadService columnRandomRead, FieldType fieldType) {
        this.rowSize = rowSize;
        this.fieldType = fieldType;
        this.colReadService = columnRandomRead;
        // The offset index maps this slice's local rows onto the service's rows.
        this.index = new OffsetIndex(offset, rowSize);
        // Queries colReadService, so it must come after that field is set.
        initNoneNull();
    }

    private SpiderDoubleColumn() {
    }

    @Override
    public double getDouble(int row) {
        // Each call maps the row and asks the service for the detail value; nothing is cached
        // here.
        return colReadService.getDoubleDetailValue(index.realRow(row));
    }

    @Override
    public long getLong(int row) {
        // Raw bits keep NaN payloads; -0.0 gives 0x8000000000000000.
        return Double.doubleToRawLongBits(colReadService.getDoubleDetailValue(index.realRow(row)));
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderLongArrayDataColumnEncoding());
    }

    protected void initNoneNull() {
        this.noneNull = this.hasNull.noneNull(colReadService);
    }

    @Override
    public void shouldCalBaseMemSize() {
        this.calMemSize = true;
    }

    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        // There is nothing to precompute, so a full load returns this column unchanged.
        if (fullLoad) {
            return this;
        }
        // A partial load becomes a filtered view over rowIndex.
        return filter(rowIndex);
    }

    protected long calMemSize() {
        // Adds the service's size only after shouldCalBaseMemSize; otherwise 0.
        return calMemSize ? SizeOfEngineFactory.buildSizeOfEngine().sizeOf(this.colReadService) : 0;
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
        if (this.objectSize == -1L) {
            // No per-row array here, so the sum is instance size, optional service size and index
            // size. It is cached after the first call, so shouldCalBaseMemSize must come first.
            this.objectSize = INSTANCE_SIZE + calMemSize() + SizeOfEngineFactory.buildSizeOfEngine().sizeOf(index);
        }
        return this.objectSize;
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
        // Wraps this column with a FilterIndex over a DefaultIndex of its row count; the view's
        // rows are translated back into local rows here.
        return new SpiderDoubleIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(rowSize()), retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        return new SpiderDoubleIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(rowSize()), newRows));
    }

    @Override
    public boolean hasGroup() {
        return colReadService.hasGroup();
    }

    @Override
    public int getGroupIndex(int row) {
        // The group id is fetched from the service on every call rather than from a cache.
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
    public boolean isNull(int row) {
        // Skips the service lookup when construction found no nulls.
        if (noneNull) {
            return false;
        }
        return colReadService.isDetailValueNull(index.realRow(row));
    }
}
