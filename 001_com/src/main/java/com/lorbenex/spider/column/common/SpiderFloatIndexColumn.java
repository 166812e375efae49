/*
 * Is the row-selected view that SpiderFloatColumn.filter and copyRows return. It keeps the base
 * SpiderFloatColumn and an Index, and each accessor sends index.realRow(row) to the base column,
 * which applies its own offset and reads the service. Apart from the lazily computed retained
 * size, it stores only the row count taken from the index and the null flag copied from the base.
 * Further filtering creates a new view over the same base column, with a FilterIndex layered on
 * this view's index.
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
import com.lorbenex.spider.encode.SpiderIntArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.solberix.mem.model.SizeOfEngineFactory;

import org.openjdk.jol.info.ClassLayout;

public class SpiderFloatIndexColumn extends DefaultDataColumn implements DicDataColumn {
    /**
     * Holds the base float column, not a service; reads use the base column's local row numbers.
     */
    private SpiderFloatColumn colReadService;
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderFloatIndexColumn.class).instanceSize();
    protected volatile int rowSize;
    protected FieldType fieldType;
    protected long objectSize = -1L;
    private boolean calMemSize = false;
    private boolean noneNull = false;
    private Index index;

    public SpiderFloatIndexColumn(SpiderFloatColumn columnRandomRead, FieldType fieldType, Index filterIndex) {

        // The view's length is the index's length, independent of the base column's rowSize.
        this.rowSize = filterIndex.rowSize();
        this.fieldType = fieldType;
        this.colReadService = columnRandomRead;
        this.index = filterIndex;
        initNoneNull();
    }

    public SpiderFloatIndexColumn() {
    }

    protected void initNoneNull() {
        this.noneNull = colReadService.noneNull();
    }

    @Override
    public double getDouble(int row) {
        // Double, float and int reads all come from the base column, so getInt here also yields
        // the float's bit pattern.
        return colReadService.getDouble(index.realRow(row));
    }

    @Override
    public float getFloat(int row) {
        return colReadService.getFloat(index.realRow(row));
    }

    @Override
    public int getInt(int row) {
        return colReadService.getInt(index.realRow(row));
    }

    @Override
    public void shouldCalBaseMemSize() {
        this.calMemSize = true;
    }

    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        // A full load returns this view; a partial one narrows it further through filter.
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
        return rowSize;
    }

    @Override
    public long getRetainedSize() {
        if (this.objectSize == -1L) {
            // Adds the base column's retained size, which the base caches on its own, plus this
            // view's index; computed once.
            objectSize = INSTANCE_SIZE +
                    colReadService.getRetainedSize() +
                    SizeOfEngineFactory.buildSizeOfEngine().sizeOf(index);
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
        return new SpiderFloatIndexColumn(
                colReadService,
                fieldType,
                new FilterIndex(this.index, retainedRows)
        );
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        return new SpiderFloatIndexColumn(
                colReadService,
                fieldType,
                new FilterIndex(this.index, newRows)
        );
    }

    @Override
    public boolean hasGroup() {
        return colReadService.hasGroup();
    }

    @Override
    public int getGroupIndex(int row) {
        // The mapped row goes to the base column, which maps it again through its offset before
        // asking the service.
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
        // Delegates to the base column's isNull, which itself skips the service when the base has
        // no nulls.
        return colReadService.isNull(index.realRow(row));
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderIntArrayDataColumnEncoding());
    }
}
