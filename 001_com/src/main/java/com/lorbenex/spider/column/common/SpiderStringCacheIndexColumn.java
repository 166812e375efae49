/*
 * Presents a row-selected view over a SpiderStringCacheColumn. Each getter maps the caller's row
 * through the Index and asks the base column, which looks the value up by group. Because the base
 * column reads its groupIndex array, the base's optimizedLoad must already have filled every row
 * this view can reach. Filters stack by building a FilterIndex on this view's index while keeping
 * the same base column. The null flag is copied from the base column once, at construction.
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

public class SpiderStringCacheIndexColumn extends DefaultDataColumn implements DicDataColumn {
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderStringCacheIndexColumn.class).instanceSize();
    protected volatile int rowSize;
    protected FieldType fieldType;
    protected long objectSize = -1;
    private boolean calMemSize = false;
    private boolean noneNull = false;
    private Index index;
    /**
     * The base column that every getter forwards to. Its rows are this view's index results.
     */
    private SpiderStringCacheColumn colReadService;

    /**
     * The row count comes from filterIndex, so a view that keeps 2 of 8 base rows reports 2.
     */
    public SpiderStringCacheIndexColumn(SpiderStringCacheColumn columnRandomRead, FieldType fieldType, Index filterIndex) {
        this.rowSize = filterIndex.rowSize();
        this.fieldType = fieldType;
        this.colReadService = columnRandomRead;
        this.index = filterIndex;
        initNoneNull();
    }

    protected void initNoneNull() {
        // Copies the base column's flag at construction. When it is true, the base column's isNull
        // never reads group 0 as null.
        this.noneNull = colReadService.noneNull();
    }

    @Override
    public void shouldCalBaseMemSize() {
        this.calMemSize = true;
    }

    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        // With fullLoad the view is returned unchanged. Otherwise a narrower view over the same
        // base column is built.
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
        if (objectSize == -1) {
            // Includes the base column's retained size, which reads the base's groupIndex, plus
            // this view's index. The sum is computed once and then cached.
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
        return this.fieldType;
    }

    @Override
    public DataColumn filter(int[] retainedRows) {
        // The new FilterIndex wraps this view's index, so the row numbers given are positions
        // within this view.
        return new SpiderStringCacheIndexColumn(colReadService, fieldType, new FilterIndex(index, retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        return new SpiderStringCacheIndexColumn(colReadService, fieldType, new FilterIndex(index, newRows));
    }

    @Override
    public boolean hasGroup() {
        return colReadService.hasGroup();
    }

    @Override
    public int getGroupIndex(int row) {
        // The base column answers from its groupIndex array at the translated row.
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
        // The base column applies its own noneNull shortcut and otherwise treats group 0 as null.
        return colReadService.isNull(index.realRow(row));
    }
}
