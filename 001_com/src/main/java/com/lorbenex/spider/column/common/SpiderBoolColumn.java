/*
 * Serves a boolean column over rowSize rows of a ColReadService starting at an offset, reading
 * each value directly by row with no cache. Row positions pass through an OffsetIndex before every
 * value or group-index lookup. Group presence and count come from the service. filter and copyRows
 * return a SpiderBoolIndexColumn that reads back through this column. The column reports no nulls
 * and needs no load step before reads.
 */
package com.lorbenex.spider.column.common;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DefaultDataColumn;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.column.api.DicDataColumn;
import com.lorbenex.spider.column.api.Index;
import com.lorbenex.spider.column.common.index.DefaultIndex;
import com.lorbenex.spider.column.common.index.FilterIndex;
import com.lorbenex.spider.column.common.index.OffsetIndex;
import com.lorbenex.spider.encode.SpiderByteArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.solberix.api.model.ColReadService;
import com.solberix.mem.model.SizeOfEngineFactory;

import org.openjdk.jol.info.ClassLayout;

public class SpiderBoolColumn extends DefaultDataColumn implements DicDataColumn {

    private ColReadService colReadService;
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderBoolColumn.class).instanceSize();
    protected volatile int rowSize;
    protected FieldType fieldType;
    protected long objectSize = -1L;
    private boolean calMemSize = false;
    private boolean noneNull = false;
    private Index index;

    public SpiderBoolColumn(int offset, int rowSize, ColReadService columnRandomRead, FieldType fieldType) {
        this.rowSize = rowSize;
        this.fieldType = fieldType;
        this.colReadService = columnRandomRead;
        // Translates positions 0..rowSize-1 of this column into rows of colReadService.
        this.index = new OffsetIndex(offset, rowSize);
        initNoneNull();
    }

    private SpiderBoolColumn() {

    }

    @Override
    public boolean getBoolean(int row) {
        // Each call reads the service; unlike SpiderBoolCacheColumn there is no group-index array
        // to fill first.
        return colReadService.getBoolDetailValue(index.realRow(row));
    }

    @Override
    public byte getByte(int row) {
        // true becomes 1 and false becomes 0.
        return getBoolean(row) ? (byte) 1 : (byte) 0;
    }

    protected void initNoneNull() {
        // Fixed to true here, which SpiderBoolIndexColumn copies when built over this column.
        noneNull = true;
    }

    @Override
    public void shouldCalBaseMemSize() {
        calMemSize = true;
    }

    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        // Nothing is loaded either way: a full load keeps this column, and a partial one becomes a
        // filtered view over rowIndex.
        if (fullLoad) {
            return this;
        }
        return filter(rowIndex);
    }

    protected long calMemSize() {
        // The service is counted only when shouldCalBaseMemSize ran before the first
        // getRetainedSize, because that total is cached.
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
        if (objectSize == -1L) {
            // Layout size plus the optional service size plus the index's measured size, computed
            // once.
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
        // The view's FilterIndex sits on a fresh DefaultIndex over this column's positions, so
        // retainedRows are positions here, not service rows.
        return new SpiderBoolIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(this.rowSize()), retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        return new SpiderBoolIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(this.rowSize()), newRows));
    }

    @Override
    public boolean hasGroup() {
        return colReadService.hasGroup();
    }

    @Override
    public int getGroupIndex(int row) {
        // Looked up from the service on every call, after offset translation.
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
        return new SpiderNullableDataColumnEncoding(new SpiderByteArrayDataColumnEncoding());
    }

    @Override
    public boolean isNull(int row) {
        // Matches noneNull, which is fixed to true.
        return false;
    }
}
