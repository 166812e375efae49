/*
 * Presents a subset or reordering of a loaded SpiderFloatCacheValueColumn without copying data.
 * Every getter maps its row through index.realRow and delegates to the base column, which owns the
 * float array and the null bitmap. filter and copyRows stack a new FilterIndex on the current one,
 * so views compose while all of them share one base.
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

public class SpiderFloatCacheValueIndexColumn extends DefaultDataColumn implements DicDataColumn {
    /**
     * The base column that holds the data; despite the field name, it is a column, not a
     * ColReadService.
     */
    private SpiderFloatCacheValueColumn colReadService;
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderFloatCacheValueIndexColumn.class).instanceSize();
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
        // The row is translated to a base row before the base is asked for its group index.
        return this.colReadService.getGroupIndex(index.realRow(row));
    }

    @Override
    public int getGroupSize() {
        return this.colReadService.getGroupSize();
    }

    public SpiderFloatCacheValueIndexColumn(SpiderFloatCacheValueColumn columnRandomRead,
                                            FieldType fieldType, Index filterIndex) {
        // The row count comes from the index, not from the base, so a view can be shorter than the
        // column it wraps.
        this.rowSize = filterIndex.rowSize();
        this.fieldType = fieldType;
        this.colReadService = columnRandomRead;
        this.index = filterIndex;
        // Copies the base's flag once, so a later full load on the base does not update this view.
        initNoneNull();
    }

    private SpiderFloatCacheValueIndexColumn() {
    }


    @Override
    public boolean noneNull() {
        return this.noneNull;
    }

    protected void initNoneNull() {
        this.noneNull = colReadService.noneNull();
    }

    @Override
    public double getDouble(int row) {
        return this.colReadService.getDouble(index.realRow(row));
    }

    @Override
    public float getFloat(int row) {
        return this.colReadService.getFloat(index.realRow(row));
    }

    @Override
    public int getInt(int row) {
        return this.colReadService.getInt(index.realRow(row));
    }

    @Override
    public void shouldCalBaseMemSize() {
        this.calMemSize = true;
    }

    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        // On a full load rowIndex is ignored; otherwise it is read as row numbers of this view and
        // resolved through the current index.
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
            // Includes the base's whole retained size, so every view over the same base counts the
            // shared array again; it is computed once and cached.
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
        // Builds on this.index instead of a fresh index, so retainedRows are positions in this
        // view, not in the base.
        return new SpiderFloatCacheValueIndexColumn(this.colReadService, fieldType, new FilterIndex(this.index, retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        return new SpiderFloatCacheValueIndexColumn(this.colReadService, fieldType, new FilterIndex(this.index, newRows));
    }

    @Override
    public boolean isNull(int row) {
        // No noneNull shortcut here, because the base applies its own.
        return this.colReadService.isNull(index.realRow(row));
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderIntArrayDataColumnEncoding());
    }

}
