/*
 * Gives a filtered or reordered view of a SpiderBoolColumn: row r here is resolved through
 * index.realRow to a position in that column, which then reads the service directly. Values, byte
 * values, group indexes and null checks take that path. Group presence and count come from the
 * parent unchanged. filter and copyRows stack another FilterIndex on the current one over the same
 * parent. The retained size adds the parent's retained size to the index's measured size and is
 * computed once.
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
import com.lorbenex.spider.encode.SpiderByteArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.solberix.mem.model.SizeOfEngineFactory;

import org.openjdk.jol.info.ClassLayout;

public class SpiderBoolIndexColumn extends DefaultDataColumn implements DicDataColumn {

    /**
     * The parent SpiderBoolColumn, despite the field name.
     */
    private SpiderBoolColumn colReadService;
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderBoolIndexColumn.class).instanceSize();
    protected volatile int rowSize;
    protected FieldType fieldType;
    protected long objectSize = -1L;
    private boolean calMemSize = false;
    private boolean noneNull = false;
    private Index index;

    public SpiderBoolIndexColumn(SpiderBoolColumn columnRandomRead, FieldType fieldType, Index filterIndex) {
        // The view's length is whatever the given index selects.
        this.rowSize = filterIndex.rowSize();
        this.fieldType = fieldType;
        this.colReadService = columnRandomRead;
        this.index = filterIndex;
        // Runs after colReadService is set because it copies the parent's noneNull flag.
        initNoneNull();
    }

    /**
     * Leaves the instance fields at their defaults without calling initNoneNull.
     */
    public SpiderBoolIndexColumn() {

    }
    protected void initNoneNull() {
        noneNull = colReadService.noneNull();
    }

    @Override
    public boolean getBoolean(int row) {
        return colReadService.getBoolean(index.realRow(row));
    }

    @Override
    public byte getByte(int row) {
        // true maps to 1 and false to 0.
        return getBoolean(row) ? (byte) 1 : (byte) 0;
    }

    @Override
    public void shouldCalBaseMemSize() {
        calMemSize = true;
    }

    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        // No data is loaded; a partial load just narrows the view to the rowIndex positions.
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
        if (objectSize == -1L) {
            // Parent's retained size plus the index, cached in objectSize after the first call.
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
        // retainedRows are positions in this view; the result reuses the same parent.
        return new SpiderBoolIndexColumn(this.colReadService, fieldType, new FilterIndex(this.index, retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        return new SpiderBoolIndexColumn(this.colReadService, fieldType, new FilterIndex(this.index, newRows));
    }

    @Override
    public boolean hasGroup() {
        return colReadService.hasGroup();
    }

    @Override
    public int getGroupIndex(int row) {
        // Translated once here, then again by the parent through its OffsetIndex.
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
        // Delegates after translation; the parent answers false for every row.
        return colReadService.isNull(index.realRow(row));
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderByteArrayDataColumnEncoding());
    }
}
