/*
 * Presents a range of rows from a ColReadService as a long column that reads through cached
 * per-row group indexes instead of fetching detail values. optimizedLoad must run first: it fills
 * groupIndex, indexed by local row, from the service's group lookup for each mapped physical row.
 * After that, values come from getLongGroupValue on the cached group, getGroupIndex reads the
 * array directly, and a group of 0 counts as null. Until the array is filled, the value, group and
 * null accessors and getRetainedSize have nothing to read.
 */
package com.lorbenex.spider.column.common;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DefaultDataColumn;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.column.ColHasNull;
import com.lorbenex.spider.column.api.DicDataColumn;
import com.lorbenex.spider.column.api.HasNull;
import com.lorbenex.spider.column.api.Index;
import com.lorbenex.spider.column.common.index.DefaultIndex;
import com.lorbenex.spider.column.common.index.FilterIndex;
import com.lorbenex.spider.column.common.index.OffsetIndex;
import com.lorbenex.spider.encode.SpiderLongArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.solberix.api.model.ColReadService;
import com.solberix.mem.model.SizeOfEngineFactory;

import org.openjdk.jol.info.ClassLayout;

public class SpiderLongCacheColumn extends DefaultDataColumn implements DicDataColumn {

    /**
     * Used for the null check at construction, for group lookups while loading, and for resolving
     * a group to its long value.
     */
    private ColReadService longColReadService;

    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderLongCacheColumn.class).instanceSize();

    protected volatile int rowSize;
    protected FieldType fieldType;
    protected long objectSize = -1;

    private Index index;
    /**
     * 每行对应的分组索引，0 表示空值
     */
    private int[] groupIndex;

    private boolean calMemSize = false;

    private boolean noneNull = false;

    /**
     * Used once at construction to decide whether the service's data has any nulls at all.
     */
    private HasNull hasNull = new ColHasNull();

    public SpiderLongCacheColumn(int offset, int rows, ColReadService colRandomRead, FieldType fieldType) {
        this.rowSize = rows;
        this.fieldType = fieldType;
        this.longColReadService = colRandomRead;
        // The offset index is used only while filling the cache; after that, accessors index
        // groupIndex by local row directly.
        this.index = new OffsetIndex(offset, rows);
        this.initNoneNull();
    }

    private SpiderLongCacheColumn() {

    }

    protected void initNoneNull() {
        noneNull = hasNull.noneNull(longColReadService);
    }

    @Override
    public double getDouble(int row) {
        // The cached group id is resolved to its long by the service; getLong and getFloat below
        // use the same lookup.
        return longColReadService.getLongGroupValue(groupIndex[row]);
    }

    @Override
    public long getLong(int row) {
        return longColReadService.getLongGroupValue(groupIndex[row]);
    }

    @Override
    public float getFloat(int row) {
        return longColReadService.getLongGroupValue(groupIndex[row]);
    }

    @Override
    public void shouldCalBaseMemSize() {
        this.calMemSize = true;
    }

    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        if (!fullLoad) {
            // A partial load needs explicit rows, so a null rowIndex fails at once instead of
            // partway through.
            Preconditions.checkState(rowIndex != null, "rowIndex should not be null");
            // The array covers every row, but only the positions listed in rowIndex are filled;
            // the rest stay 0. For example, with 5 rows and rowIndex {1,3}, the result is
            // [0,g1,0,g3,0].
            groupIndex = new int[index.rowSize()];
            for (int i = 0; i < rowIndex.length; i++) {
                // rowIndex holds local rows: each one is mapped to a physical row for the service
                // but stored at its local position.
                groupIndex[rowIndex[i]] = longColReadService.getGroupIndexByRow(index.realRow(rowIndex[i]));
            }
            // The returned view exposes only the rows that were just filled.
            return filter(rowIndex);
        }

        // A full load fills the group of every local row and keeps this instance as the column.
        groupIndex = new int[index.rowSize()];
        for (int i = 0; i < index.rowSize(); i++) {
            groupIndex[i] = longColReadService.getGroupIndexByRow(index.realRow(i));
        }

        return this;
    }

    protected long calMemSize() {
        return calMemSize ? SizeOfEngineFactory.buildSizeOfEngine().sizeOf(longColReadService) : 0L;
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
            // groupIndex.length * 4 counts the bytes of int data in the cache, without the array
            // header; the cache must be filled before this first call.
            objectSize = INSTANCE_SIZE + calMemSize() + groupIndex.length * 4 + SizeOfEngineFactory.buildSizeOfEngine().sizeOf(index);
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
        // The view calls back into this column with local rows, so its reads use the cached
        // groupIndex.
        return new SpiderLongCacheIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(rowSize()), retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        return new SpiderLongCacheIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(rowSize()), newRows));
    }

    @Override
    public boolean hasGroup() {
        return longColReadService.hasGroup();
    }

    @Override
    public int getGroupIndex(int row) {
        // The result is answered from the cache with no service call, so the row must be covered
        // by the last optimizedLoad.
        return groupIndex[row];
    }

    @Override
    public int getGroupSize() {
        return longColReadService.groupSize();
    }

    @Override
    public boolean noneNull() {
        return this.noneNull;
    }

    @Override
    public boolean isNull(int row) {
        if (this.noneNull) {
            return false;
        }
        // By the array's convention, 0 marks a null; rows left unfilled by a partial load also
        // read as null here, unless noneNull is set.
        return groupIndex[row] == 0;
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderLongArrayDataColumnEncoding());
    }

}
