/*
 * Presents a row-selected view over a SpiderSeqStringColumn. Each getter maps the caller's row
 * through the Index and calls the base column's getter, which then applies its own index and reads
 * the bytes. Data type and field type come from the base column, not from the fieldType given to
 * the constructor. Further filters build a FilterIndex on this view's index while keeping the same
 * base column, so nesting stays one level deep.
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
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderVarLengthDataColumnEncoding;
import com.solberix.mem.model.SizeOfEngineFactory;

import org.openjdk.jol.info.ClassLayout;

public class SpiderSeqStringIndexColumn extends DefaultDataColumn implements DicDataColumn {
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderSeqStringIndexColumn.class).instanceSize();
    protected volatile int rowSize;
    protected FieldType fieldType;
    protected long objectSize = -1;
    private boolean calMemSize = false;
    private boolean noneNull = false;
    private Index index;
    /**
     * The base column that every getter forwards to, whatever the field's name suggests.
     */
    private SpiderSeqStringColumn seqColReadService;

    /**
     * The rowSize field is copied from filterIndex, and rowSize() asks the index again on each
     * call.
     */
    public SpiderSeqStringIndexColumn(SpiderSeqStringColumn columnRandomRead, FieldType fieldType, Index filterIndex) {
        this.rowSize = filterIndex.rowSize();
        this.fieldType = fieldType;
        this.seqColReadService = columnRandomRead;
        this.index = filterIndex;
        init();
    }

    public SpiderSeqStringIndexColumn() {
    }

    private void init() {
        // Always false, so consumers must check isNull per row.
        this.noneNull = false;
    }

    @Override
    public int rowSize() {
        return index.rowSize();
    }

    @Override
    public DataType getDataType() {
        // Read from the base column. The stored fieldType is only handed on to views built by
        // filter and copyRows.
        return seqColReadService.getDataType();
    }


    @Override
    public FieldType getFieldType() {
        return seqColReadService.getFieldType();
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderVarLengthDataColumnEncoding());
    }

    @Override
    public String getString(int row) {
        // The index yields a row of the base column, which then maps it through its own index.
        return seqColReadService.getString(index.realRow(row));
    }

    @Override
    public Slice getSlice(int row) {
        return seqColReadService.getSlice(index.realRow(row));
    }

    @Override
    public UTF8String getUTF8String(int row) {
        return getSlice(row).toUTF8String();
    }

    @Override
    public boolean isNull(int row) {
        return seqColReadService.isNull(index.realRow(row));
    }

    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        // Full load keeps this view. Otherwise rowIndex goes to filter with no null check.
        if (fullLoad) {
            return this;
        }
        return filter(rowIndex);
    }

    @Override
    public void shouldCalBaseMemSize() {
        this.calMemSize = true;
    }

    @Override
    public boolean noneNull() {
        return noneNull;
    }

    protected long calMemSize() {
        // Measures both the base column and the index with separate size engines, and only when
        // the flag is set.
        return calMemSize ? SizeOfEngineFactory.buildSizeOfEngine().sizeOf(seqColReadService) + SizeOfEngineFactory.buildSizeOfEngine().sizeOf(index) : 0;
    }

    @Override
    public long getRetainedSize() {
        // Counts the base column through its own getRetainedSize, which caches its result and
        // decides for itself whether to include the read service. The sum is computed once and
        // then cached.
        if (objectSize == -1) {
            objectSize = INSTANCE_SIZE +
                    seqColReadService.getRetainedSize() +
                    SizeOfEngineFactory.buildSizeOfEngine().sizeOf(index);
        }
        return objectSize;
    }

    @Override
    public boolean hasGroup() {
        return seqColReadService.hasGroup();
    }

    @Override
    public int getGroupIndex(int row) {
        // Translated rows reach the base column, which passes them on to its service.
        return seqColReadService.getGroupIndex(index.realRow(row));
    }

    @Override
    public int getGroupSize() {
        return seqColReadService.getGroupSize();
    }

    @Override
    public DataColumn filter(int[] retainedRows) {
        // The new FilterIndex wraps this view's index, and the base column is shared rather than
        // wrapped again.
        return new SpiderSeqStringIndexColumn(seqColReadService, fieldType, new FilterIndex(index, retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        return new SpiderSeqStringIndexColumn(seqColReadService, fieldType, new FilterIndex(index, newRows));
    }
}
