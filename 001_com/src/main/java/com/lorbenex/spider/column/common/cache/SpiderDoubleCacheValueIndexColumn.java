/*
 * Presents a subset of the rows of a loaded SpiderDoubleCacheValueColumn through an Index, without
 * copying the cached doubles. Each accessor maps the view row through the index and then reads the
 * base column's array or null bitmap at that position. Filtering stacks a new FilterIndex on the
 * current one, so any chain of filters still points directly at the base column. The base column
 * must already be loaded, because every value read goes to its array.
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
import com.lorbenex.spider.encode.SpiderLongArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.solberix.mem.model.SizeOfEngineFactory;

import org.openjdk.jol.info.ClassLayout;

/**
 * 基于SpiderDoubleCacheValueColumn的具有Index的column
 *
 */
public class SpiderDoubleCacheValueIndexColumn extends DefaultDataColumn implements DicDataColumn {

    /**
     * Base column that holds the cached values and the null bitmap.
     */
    private SpiderDoubleCacheValueColumn colReadService;

    private SpiderDoubleCacheValueIndexColumn() {
    }

    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderDoubleCacheValueIndexColumn.class).instanceSize();

    protected FieldType fieldType;
    protected volatile int rowSize;
    protected long objectSize = -1;
    private boolean calMemSize = false;
    private boolean noneNull = false;
    private Index index;

    public SpiderDoubleCacheValueIndexColumn(SpiderDoubleCacheValueColumn columnRandomRead, FieldType fieldType, Index filterIndex) {
        // The row count equals the number of rows the filter index selects.
        this.rowSize = filterIndex.rowSize();
        this.fieldType = fieldType;
        this.colReadService = columnRandomRead;
        this.index = filterIndex;
        initNoneNull();
    }

    protected void initNoneNull() {
        // Copied from the base column once, so later changes to the base flag are not seen by this
        // view.
        noneNull = colReadService.noneNull();
    }

    @Override
    public double getDouble(int row) {
        return colReadService.getDouble(index.realRow(row));
    }

    @Override
    public long getLong(int row) {
        // Uses the same raw-bit conversion as the base column so that the long-array encoding
        // matches.
        return Double.doubleToRawLongBits(colReadService.getDouble(index.realRow(row)));
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderLongArrayDataColumnEncoding());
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
        // A partial load only narrows the view further and reads no data, because the base column
        // already holds the values.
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
            // Adds the base column's full retained size, array included, and caches the total
            // after the first call.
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
        // Stacks the selection on the current index. For example, if this view maps rows 0 and 1
        // to base rows 4 and 9, retainedRows {0} gives a one-row view over base row 4.
        return new SpiderDoubleCacheValueIndexColumn(colReadService, fieldType, new FilterIndex(this.index, retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        return new SpiderDoubleCacheValueIndexColumn(colReadService, fieldType, new FilterIndex(this.index, newRows));
    }

    @Override
    public boolean hasGroup() {
        return colReadService.hasGroup();
    }

    @Override
    public int getGroupIndex(int row) {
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
        // The mapped row is checked against the base column's noneNull flag and then its null
        // bitmap.
        return colReadService.isNull(index.realRow(row));
    }
}
