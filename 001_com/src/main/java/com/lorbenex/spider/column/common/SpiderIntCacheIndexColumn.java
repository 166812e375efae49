/*
 * Is the row-selected view returned by SpiderIntCacheColumn.filter and copyRows. It maps each view
 * row through its Index and reads from the base cache column, whose groupIndex array supplies the
 * group and whose service supplies the value. The base column's optimizedLoad must already have
 * filled the slots this view maps to. The row count comes from the index and the null flag is
 * copied from the base at construction. Filtering builds another view over the same base column,
 * with a FilterIndex layered on this view's index.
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

public class SpiderIntCacheIndexColumn extends DefaultDataColumn implements DicDataColumn {
    /**
     * Holds the base cache column, not a ColReadService; its cached group indices are what every
     * read consults.
     */
    private SpiderIntCacheColumn colReadService;
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderIntCacheIndexColumn.class).instanceSize();
    protected volatile int rowSize;
    protected FieldType fieldType;
    protected long objectSize = -1L;
    private boolean calMemSize = false;
    private boolean noneNull = false;
    private Index index;

    public SpiderIntCacheIndexColumn(SpiderIntCacheColumn columnRandomRead, FieldType fieldType, Index filterIndex) {

        this.rowSize = filterIndex.rowSize();
        this.fieldType = fieldType;
        this.colReadService = columnRandomRead;
        this.index = filterIndex;
        initNoneNull();
    }

    public SpiderIntCacheIndexColumn() {
    }

    protected void initNoneNull() {
        this.noneNull = colReadService.noneNull();
    }

    @Override
    public int getInt(int row) {
        // The mapped row goes to the base column's getInt, which reads groupIndex at that slot and
        // then the group's value.
        return colReadService.getInt(index.realRow(row));
    }

    @Override
    public double getDouble(int row) {
        // Widened from the int; as in the base column, the float getter rounds values beyond 2^24.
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

    @Override
    public void shouldCalBaseMemSize() {
        this.calMemSize = true;
    }

    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        // A full load returns this view unchanged and does not call the base column's
        // optimizedLoad, so nothing new is cached.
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
            // Includes the base column's retained size, which already counts its groupIndex array;
            // computed once, then cached.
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
        return new SpiderIntCacheIndexColumn(
                colReadService,
                fieldType,
                new FilterIndex(this.index, retainedRows)
        );
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        return new SpiderIntCacheIndexColumn(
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
        // Returns the base column's cached slot for the mapped row; no service lookup is made.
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
        // Delegates to the base column, where a group-0 or unfilled slot counts as null unless the
        // base has no nulls.
        return colReadService.isNull(index.realRow(row));
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderIntArrayDataColumnEncoding());
    }
}
