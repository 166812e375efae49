/*
 * Exposes a selected subset of a SpiderLongCacheValueColumn's rows without copying values. Each
 * accessor maps its row through the Index to a local position of the base column and delegates to
 * that column. Filtering again stacks a new FilterIndex on the current one, so chains of filters
 * still resolve to the same base column. The null flag is copied from the base column when the
 * view is built.
 */
package com.lorbenex.spider.column.common.cache;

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
import com.solberix.mem.model.SizeOfEngineFactory;

import org.openjdk.jol.info.ClassLayout;

public class SpiderLongCacheValueIndexColumn extends DefaultDataColumn implements DicDataColumn {
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderLongCacheValueIndexColumn.class).instanceSize();
    protected volatile int rowSize;
    protected FieldType fieldType;
    protected long objectSize = -1;
    private boolean calMemSize = false;
    private boolean noneNull = false;
    //实际值索引位置
    private Index index;
    /**
     * The base cached column that every accessor reads from.
     */
    private SpiderLongCacheValueColumn colReadService;

    public SpiderLongCacheValueIndexColumn(SpiderLongCacheValueColumn columnRandomRead, FieldType fieldType, Index filterIndex) {
        // The row count is the number of retained positions, not the base column's size.
        this.rowSize = filterIndex.rowSize();
        this.fieldType = fieldType;
        this.colReadService = columnRandomRead;
        index = filterIndex;
        initNoneNull();
    }

    private SpiderLongCacheValueIndexColumn() {
    }

    /**
     * Takes a snapshot at construction, so a later change to the base column's flag is not
     * reflected here.
     */
    protected void initNoneNull() {
        //连续的noneNull
        noneNull = this.colReadService.noneNull();
    }

    @Override
    public double getDouble(int row) {
        // realRow resolves through every stacked FilterIndex; for example, filter {3, 7} followed
        // by {1} maps row 0 to 1 and then to 7.
        return colReadService.getDouble(index.realRow(row));
    }

    @Override
    public long getLong(int row) {
        return colReadService.getLong(index.realRow(row));
    }

    @Override
    public float getFloat(int row) {
        return colReadService.getFloat(index.realRow(row));
    }

    @Override
    public void shouldCalBaseMemSize() {
        this.calMemSize = true;
    }

    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        //全量过滤索引不需要加载
        if (fullLoad) {
            // Values already live in the base column, so nothing is read; a partial load only
            // narrows this view to rowIndex, given as positions in this view.
            return this;
        } else {
            return filter(rowIndex);
        }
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
        if (objectSize == -1) {
            // Counts the whole base column's retained size plus the index, and caches the total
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
        // Chains onto the current index, so retainedRows are positions in this view, not in the
        // base column.
        return new SpiderLongCacheValueIndexColumn(colReadService, fieldType, new FilterIndex(index, retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        // Chains onto the current index in the same way as filter.
        return new SpiderLongCacheValueIndexColumn(colReadService, fieldType, new FilterIndex(index, newRows));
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
    public String getString(int row) {
        return colReadService.getString(index.realRow(row));
    }

    @Override
    public Slice getSlice(int row) {
        return colReadService.getSlice(index.realRow(row));
    }

    @Override
    public UTF8String getUTF8String(int row) {
        // Built from getSlice, so it follows the same row mapping.
        return getSlice(row).toUTF8String();
    }

    @Override
    public boolean isNull(int row) {
        // Asks the base column with the mapped row, which uses that column's own noneNull and
        // bitmap rather than this view's flag.
        return this.colReadService.isNull(index.realRow(row));
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return colReadService.getEncoding();
    }
}
