/*
 * Presents a subset or reordering of a loaded SpiderIntCacheValueColumn without copying. Each
 * getter maps its row through index.realRow and delegates to the base, which owns the int array
 * and the null bitmap. filter and copyRows stack a new FilterIndex on this view's index, so nested
 * views all read one shared base.
 */
package com.lorbenex.spider.column.common.cache;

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

public class SpiderIntCacheValueIndexColumn extends DefaultDataColumn implements DicDataColumn {
    /**
     * The base column holding the data; it is a column despite the field name.
     */
    private SpiderIntCacheValueColumn colReadService;
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderIntCacheValueIndexColumn.class).instanceSize();
    protected volatile int rowSize;
    protected FieldType fieldType;
    protected long objectSize = -1L;
    private boolean calMemSize = false;
    private boolean noneNull = false;
    private Index index;

    @Override
    public boolean hasGroup() {
        return this.colReadService.hasGroup();
    }

    @Override
    public int getGroupIndex(int row) {
        // Converts the view row to a base row before the group lookup.
        return colReadService.getGroupIndex(index.realRow(row));
    }

    @Override
    public int getGroupSize() {
        return colReadService.getGroupSize();
    }

    public SpiderIntCacheValueIndexColumn(SpiderIntCacheValueColumn columnRandomRead,
                                          FieldType fieldType, Index filterIndex) {
        // The row count is the filter index's size, which may be smaller than the base's.
        this.rowSize = filterIndex.rowSize();
        this.fieldType = fieldType;
        this.colReadService = columnRandomRead;
        this.index = filterIndex;
        // A one-time copy of the base's flag, which does not follow later changes on the base.
        initNoneNull();
    }

    private SpiderIntCacheValueIndexColumn() {
    }


    @Override
    public boolean noneNull() {
        return this.noneNull;
    }

    @Override
    public int getInt(int row) {
        return this.colReadService.getInt(index.realRow(row));
    }

    @Override
    public double getDouble(int row) {
        // All three widening getters go through getInt, so they convert exactly as the base column
        // does.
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
        this.noneNull = colReadService.noneNull();
    }

    @Override
    public void shouldCalBaseMemSize() {
        this.calMemSize = true;
    }

    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        // A full load returns this view unchanged; otherwise rowIndex holds view row numbers and
        // narrows the view further.
        if (fullLoad) {
            return this;
        } else {
            return filter(rowIndex);
        }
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
            // Adds the base's full retained size, so two views over one base each count the shared
            // array; the result is cached after the first call.
            objectSize = (INSTANCE_SIZE + colReadService.getRetainedSize() + SizeOfEngineFactory.buildSizeOfEngine().sizeOf(index));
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
        // Layers on this.index, so retainedRows are positions in this view rather than base rows.
        return new SpiderIntCacheValueIndexColumn(this.colReadService, fieldType, new FilterIndex(this.index, retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        return new SpiderIntCacheValueIndexColumn(this.colReadService, fieldType, new FilterIndex(this.index, newRows));
    }

    @Override
    public boolean isNull(int row) {
        // The base's isNull applies its own noneNull shortcut.
        return this.colReadService.isNull(index.realRow(row));
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderIntArrayDataColumnEncoding());
    }

}
