/*
 * Reads the int values of a row segment through a dictionary cache. optimizedLoad resolves each
 * local row, through an OffsetIndex, to a group index in the ColReadService and stores it in
 * groupIndex. After that, getInt fetches that group's value and isNull treats group 0 as null.
 * optimizedLoad must therefore run before getInt, isNull, getGroupIndex or getRetainedSize,
 * because groupIndex is only allocated there. A partial load fills only the requested rows and
 * returns a SpiderIntCacheIndexColumn over this column; a full load fills every row and returns
 * this column.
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

public class SpiderIntCacheColumn extends DefaultDataColumn implements DicDataColumn {
    private ColReadService colReadService;
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderIntCacheColumn.class).instanceSize();
    protected volatile int rowSize;
    protected FieldType fieldType;
    protected long objectSize = -1L;
    private boolean calMemSize = false;
    private boolean noneNull = false;
    private Index index;
    /**
     * One group index per local row, without the offset applied, read directly by row in getInt,
     * getGroupIndex and isNull; null until optimizedLoad.
     */
    private int[] groupIndex;
    private HasNull hasNull = new ColHasNull();

    public SpiderIntCacheColumn(int offset, int rowSize, ColReadService columnRandomRead, FieldType fieldType) {
        this.rowSize = rowSize;
        this.fieldType = fieldType;
        this.colReadService = columnRandomRead;
        this.index = new OffsetIndex(offset, rowSize);
        initNoneNull();
    }

    public SpiderIntCacheColumn() {

    }

    @Override
    public int getInt(int row) {
        // Works in two steps: the cached group index for the row, then the service's value for
        // that group; no per-row service lookup happens here.
        return colReadService.getIntGroupValue(groupIndex[row]);
    }

    @Override
    public double getDouble(int row) {
        // int to double is exact; the float getter below rounds ints above 2^24, e.g. 16777217
        // becomes 16777216.0f.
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
        this.noneNull = hasNull.noneNull(colReadService);
    }

    @Override
    public void shouldCalBaseMemSize() {
        this.calMemSize = true;
    }

    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        if (!fullLoad) {
            // A partial load must name its rows; a null rowIndex fails here instead of inside the
            // loop.
            Preconditions.checkState(rowIndex != null, "rowIndex should not be null");
            // only the requested rows get their group index cached
            groupIndex = new int[index.rowSize()];
            // The array still spans all rows so slots are addressed by local row; unlisted rows
            // keep 0. Example: rowIndex {2, 5} on 8 rows fills slots 2 and 5 and leaves six at 0.
            for (int i = 0; i < rowIndex.length; i++) {
                groupIndex[rowIndex[i]] = colReadService.getGroupIndexByRow(index.realRow(rowIndex[i]));
            }
            // The returned view reads through this column, so it sees the slots just filled.
            return filter(rowIndex);
        }
        // A full load resolves every local row; each call builds a new array, replacing any
        // earlier partial fill.
        groupIndex = new int[index.rowSize()];
        for (int i = 0; i < index.rowSize(); i++) {
            groupIndex[i] = colReadService.getGroupIndexByRow(index.realRow(i));
        }
        return this;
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
            // Counts 4 bytes per cached slot, so 1,000 rows add 4,000 bytes; groupIndex must
            // already exist. Cached after the first call.
            objectSize = INSTANCE_SIZE +
                    calMemSize() +
                    4 * groupIndex.length +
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
        // The view receives this column and a DefaultIndex of this column's size, so the rows it
        // maps to land directly on groupIndex slots.
        return new SpiderIntCacheIndexColumn(
                this,
                fieldType,
                new FilterIndex(new DefaultIndex(rowSize()), retainedRows)
        );
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        return new SpiderIntCacheIndexColumn(
                this,
                fieldType,
                new FilterIndex(new DefaultIndex(rowSize()), newRows)
        );
    }

    @Override
    public boolean hasGroup() {
        return colReadService.hasGroup();
    }

    @Override
    public int getGroupIndex(int row) {
        // Returns the cached slot; no fresh service lookup is made.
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
        } else {
            // The code treats group 0 as null, so a slot left unfilled by a partial load also
            // reads as null.
            return groupIndex[row] == 0;
        }
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderIntArrayDataColumnEncoding());
    }
}
