/*
 * Provides a filtered view of a SpiderStringColumn that selects and reorders its rows through an
 * Index without copying any strings. Every accessor maps the view row through the index and then
 * calls the matching getter on the base column, which applies its own offset before reading.
 * Filtering a view stacks a new FilterIndex on the current one, so chained filters still point
 * straight at the base column instead of nesting views. Null and group information come from the
 * base column.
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

/**
 * 基于SpiderStringColumn的具有Index的column
 *
 */
public class SpiderStringIndexColumn extends DefaultDataColumn implements DicDataColumn {

    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderStringIndexColumn.class).instanceSize();

    /**
     * Base column that every read, null check and size query is delegated to.
     */
    private SpiderStringColumn colReadService;
    protected FieldType fieldType;
    protected volatile int rowSize;
    protected long objectSize = -1;
    private boolean calMemSize = false;
    private boolean noneNull = false;
    private Index index;

    public SpiderStringIndexColumn(SpiderStringColumn columnRandomRead, FieldType fieldType, Index filterIndex) {
        // The view's row count is the number of rows the filter index selects.
        this.rowSize = filterIndex.rowSize();
        this.fieldType = fieldType;
        this.colReadService = columnRandomRead;
        this.index = filterIndex;
        initNoneNull();
    }

    protected void initNoneNull() {
        // Takes the base column's flag, which also holds for any subset of its rows.
        noneNull = colReadService.noneNull();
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
        // Unlike the base column, this method does not check rowIndex for null and passes it
        // straight to filter.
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
        if (objectSize == -1L) {
            // Adds the whole base column's retained size, so several views over one base each
            // count it in full. The total is cached after the first call.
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
        return fieldType;
    }

    @Override
    public DataColumn filter(int[] retainedRows) {
        // Stacks the new selection on the current index. For example, if this view maps rows 0 and
        // 1 to base rows 4 and 9, retainedRows {1} gives a one-row view over base row 9.
        return new SpiderStringIndexColumn(this.colReadService, this.fieldType, new FilterIndex(this.index, retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        return new SpiderStringIndexColumn(this.colReadService, this.fieldType, new FilterIndex(this.index, newRows));
    }

    @Override
    public boolean hasGroup() {
        return colReadService.hasGroup();
    }

    @Override
    public int getGroupIndex(int row) {
        // The view row is mapped first, and the base column then applies its offset before asking
        // the read service.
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
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderVarLengthDataColumnEncoding());
    }

    @Override
    public String getString(int row) {
        // Index-mapped row goes to the base column, which reads it from the service on each call
        // with no caching.
        return colReadService.getString(index.realRow(row));
    }

    @Override
    public Slice getSlice(int row) {
        return colReadService.getSlice(index.realRow(row));
    }

    @Override
    public UTF8String getUTF8String(int row) {
        return getSlice(row).toUTF8String();
    }

    @Override
    public boolean isNull(int row) {
        // Delegates to the base column, which returns false without a service call when it has no
        // nulls.
        return colReadService.isNull(index.realRow(row));
    }
}
