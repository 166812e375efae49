/*
 * Float counterpart of the double cache column: values are fetched by group id from a
 * ColReadService, and optimizedLoad caches the row-to-group mapping in an int array. That call
 * must come before getFloat, getDouble, getInt, getGroupIndex, isNull or getRetainedSize, since
 * each of them indexes the array. Rows pass through the offset-based Index only while the cache is
 * being filled. Views from filter and copyRows are SpiderFloatCacheIndexColumn instances over this
 * column, and the encoding wraps an int-array encoding instead of a long one.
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
import com.lorbenex.spider.encode.SpiderIntArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.solberix.api.model.ColReadService;
import com.solberix.mem.model.SizeOfEngineFactory;

import org.openjdk.jol.info.ClassLayout;

public class SpiderFloatCacheColumn extends DefaultDataColumn implements DicDataColumn {
    private ColReadService colReadService;
    /**
     * JOL shallow size of one instance, used in getRetainedSize.
     */
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderFloatCacheColumn.class).instanceSize();
    protected volatile int rowSize;
    protected FieldType fieldType;
    /**
     * -1 marks a size not yet measured.
     */
    protected long objectSize = -1L;
    private boolean calMemSize = false;
    private boolean noneNull = false;
    private Index index;
    /**
     * Group id per local row; null until optimizedLoad runs.
     */
    private int[] groupIndex;
    private HasNull hasNull = new ColHasNull();

    public SpiderFloatCacheColumn(int offset, int rowSize, ColReadService columnRandomRead, FieldType fieldType) {
        this.rowSize = rowSize;
        this.fieldType = fieldType;
        this.colReadService = columnRandomRead;
        this.index = new OffsetIndex(offset, rowSize);
        // Queries the service, so it runs after the fields above are set.
        initNoneNull();
    }

    private SpiderFloatCacheColumn() {
    }

    @Override
    public double getDouble(int row) {
        // The float is widened exactly to double; 0.1f returns 0.10000000149011612.
        return colReadService.getFloatGroupValue(groupIndex[row]);
    }

    @Override
    public float getFloat(int row) {
        return colReadService.getFloatGroupValue(groupIndex[row]);
    }

    @Override
    public int getInt(int row) {
        // floatToIntBits folds every NaN into one canonical pattern, unlike the raw-bit call in
        // the double columns; 1.0f becomes 0x3F800000.
        return Float.floatToIntBits(colReadService.getFloatGroupValue(groupIndex[row]));
    }

    protected void initNoneNull() {
        this.noneNull = this.hasNull.noneNull(colReadService);
    }

    @Override
    public void shouldCalBaseMemSize() {
        this.calMemSize = true;
    }

    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        // caches the group index per row; a partial load only fills the requested rows
        if (!fullLoad) {
            // The partial loop is driven by rowIndex, so a null array is rejected before use.
            Preconditions.checkState(rowIndex != null, "rowIndex should not be null");
            // Full-length array so slots stay addressed by local row; with rowIndex {1,3} on 4
            // rows, slots 0 and 2 stay 0.
            this.groupIndex = new int[index.rowSize()];
            for (int i = 0; i < rowIndex.length; i++) {
                // Each requested local row is mapped to its service row before its group id is
                // read.
                this.groupIndex[rowIndex[i]] = colReadService.getGroupIndexByRow(index.realRow(rowIndex[i]));
            }
            // Returns a view limited to rowIndex that reads the cache filled above.
            return filter(rowIndex);
        } else {
            this.groupIndex = new int[index.rowSize()];
            // Every row is resolved, so the column itself can be returned.
            for (int i = 0; i < index.rowSize(); i++) {
                this.groupIndex[i] = colReadService.getGroupIndexByRow(index.realRow(i));
            }
            return this;
        }
    }

    protected long calMemSize() {
        // Adds the service's size only after shouldCalBaseMemSize; otherwise 0.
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
            // Instance size, optional service size, 4 bytes per group id and the index size; 500
            // rows add 2000 bytes. The result is cached, so the flag must be set before the first
            // call.
            this.objectSize = INSTANCE_SIZE + calMemSize() + 4 * groupIndex.length + SizeOfEngineFactory.buildSizeOfEngine().sizeOf(index);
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
        // The view's rows go through a FilterIndex over a DefaultIndex of this column's row count
        // and come back as local rows here.
        return new SpiderFloatCacheIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(rowSize()), retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        return new SpiderFloatCacheIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(rowSize()), newRows));
    }

    @Override
    public boolean hasGroup() {
        return colReadService.hasGroup();
    }

    @Override
    public int getGroupIndex(int row) {
        // Valid only for rows that optimizedLoad filled.
        return groupIndex[row];
    }

    @Override
    public int getGroupSize() {
        return colReadService.groupSize();
    }

    @Override
    public boolean noneNull() {
        return noneNull;
    }

    @Override
    public boolean isNull(int row) {
        if (noneNull) {
            return false;
        }
        // When nulls are possible, group id 0 stands for null.
        return groupIndex[row] == 0;
    }

    @Override
    public DataColumnEncoding getEncoding() {
        // Nullable wrapper around an int-array encoding, the 32-bit counterpart of the long-array
        // encoding used by the double columns.
        return new SpiderNullableDataColumnEncoding(new SpiderIntArrayDataColumnEncoding());
    }
}
