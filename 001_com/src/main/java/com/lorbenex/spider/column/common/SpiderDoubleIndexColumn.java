/*
 * Gives a filtered or reordered view over a SpiderDoubleColumn. Every query maps the view row
 * through an Index to the parent's local row and forwards it, and the parent in turn maps that to
 * the service row. Filtering again stacks another FilterIndex on the current one, so chained
 * filters still read from the same parent.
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
import com.lorbenex.spider.encode.SpiderLongArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.solberix.mem.model.SizeOfEngineFactory;

import org.openjdk.jol.info.ClassLayout;

public class SpiderDoubleIndexColumn extends DefaultDataColumn implements DicDataColumn {
    /**
     * Holds the parent column, whatever the field name suggests.
     */
    private SpiderDoubleColumn colReadService;
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderDoubleIndexColumn.class).instanceSize();
    protected volatile int rowSize;
    protected FieldType fieldType;
    protected long objectSize = -1L;
    private boolean calMemSize = false;
    private boolean noneNull = false;
    private Index index;

    public SpiderDoubleIndexColumn(SpiderDoubleColumn columnRandomRead, FieldType fieldType, Index filterIndex) {
        // The row count comes from the filter index, not from the parent.
        this.rowSize = filterIndex.rowSize();
        this.fieldType = fieldType;
        this.colReadService = columnRandomRead;
        this.index = filterIndex;
        initNoneNull();
    }

    public SpiderDoubleIndexColumn() {
    }

    protected void initNoneNull() {
        // Taken from the parent once, at construction.
        this.noneNull = colReadService.noneNull();
    }

    @Override
    public double getDouble(int row) {
        // Two mappings happen: this index to the parent's local row, then the parent's offset
        // index to the service row.
        return colReadService.getDouble(index.realRow(row));
    }

    @Override
    public long getLong(int row) {
        // Bits are taken after remapping, the same way the parent does it.
        return Double.doubleToRawLongBits(colReadService.getDouble(index.realRow(row)));
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderLongArrayDataColumnEncoding());
    }

    @Override
    public void shouldCalBaseMemSize() {
        this.calMemSize = true;
    }

    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        // A full load keeps this view; a partial one narrows it with rowIndex given in view rows.
        if (fullLoad) {
            return this;
        }
        return filter(rowIndex);
    }

    protected long calMemSize() {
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
            // Adds the parent's retained size, which the parent caches, plus this view's instance
            // size and index.
            this.objectSize = INSTANCE_SIZE + colReadService.getRetainedSize() + SizeOfEngineFactory.buildSizeOfEngine().sizeOf(index);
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
        // The new FilterIndex wraps the current index, so retainedRows are counted in this view's
        // numbering.
        return new SpiderDoubleIndexColumn(colReadService, fieldType, new FilterIndex(index, retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        return new SpiderDoubleIndexColumn(colReadService, fieldType, new FilterIndex(index, newRows));
    }

    @Override
    public boolean hasGroup() {
        return colReadService.hasGroup();
    }

    @Override
    public int getGroupIndex(int row) {
        // The parent resolves the group id from the service on every call.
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
    public boolean isNull(int row) {
        // The parent returns false at once when it has no nulls.
        return colReadService.isNull(index.realRow(row));
    }
}
