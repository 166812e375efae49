/*
 * Serves a boolean column covering rowSize rows from an offset in a ColReadService: it caches each
 * row's group index and reads the value stored for that group. optimizedLoad must run before
 * getBoolean, getByte, getGroupIndex or getRetainedSize, because it creates the groupIndex array
 * they read. A full load fills every entry and returns this column. A partial load fills only the
 * listed rows and returns a SpiderBoolCacheIndexColumn view that reads back through this one. The
 * column reports no nulls.
 */
package com.lorbenex.spider.column.common;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DefaultDataColumn;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.column.api.DicDataColumn;
import com.lorbenex.spider.column.api.Index;
import com.lorbenex.spider.column.common.index.DefaultIndex;
import com.lorbenex.spider.column.common.index.FilterIndex;
import com.lorbenex.spider.column.common.index.OffsetIndex;
import com.lorbenex.spider.encode.SpiderByteArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.solberix.api.model.ColReadService;
import com.solberix.mem.model.SizeOfEngineFactory;

import org.openjdk.jol.info.ClassLayout;

public class SpiderBoolCacheColumn extends DefaultDataColumn implements DicDataColumn {

    private ColReadService colReadService;
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderBoolCacheColumn.class).instanceSize();
    protected volatile int rowSize;
    protected FieldType fieldType;
    protected long objectSize = -1L;
    private boolean calMemSize = false;
    private boolean noneNull = false;
    private Index index;
    /**
     * Group index per row position of this column, created by optimizedLoad and null until then.
     */
    private int[] groupIndex;

    public SpiderBoolCacheColumn(int offset, int rowSize, ColReadService columnRandomRead, FieldType fieldType) {
        this.rowSize = rowSize;
        this.fieldType = fieldType;
        this.colReadService = columnRandomRead;
        // Translates this column's positions into rows of colReadService, built from offset and
        // rowSize.
        this.index = new OffsetIndex(offset, rowSize);
        initNoneNull();
    }

    private SpiderBoolCacheColumn() {

    }

    @Override
    public boolean getBoolean(int row) {
        // groupIndex[row] is already in this column's positions, so no index translation happens
        // here.
        return colReadService.getBoolGroupValue(groupIndex[row]);
    }

    @Override
    public byte getByte(int row) {
        return getBoolean(row) ? (byte) 1 : (byte) 0;
    }

    protected void initNoneNull() {
        noneNull = true;
    }

    @Override
    public void shouldCalBaseMemSize() {
        calMemSize = true;
    }

    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        if (!fullLoad) {
            Preconditions.checkState(rowIndex != null, "rowIndex should not be null");
            // Sized to all rows, but only rowIndex entries are filled: with rowSize 4 and rowIndex
            // {1, 3}, slots 1 and 3 get their groups and slots 0 and 2 stay 0.
            groupIndex = new int[index.rowSize()];
            for(int i = 0; i < rowIndex.length; i ++) {
                //只缓存rowIndex中各行的分组下标
                groupIndex[rowIndex[i]] = colReadService.getGroupIndexByRow(index.realRow(rowIndex[i]));
            }
            // Returns a view built by filter from the same rowIndex, which reads values back
            // through getBoolean on this column.
            return filter(rowIndex);
        } else {
            groupIndex = new int[index.rowSize()];
            for(int i = 0; i < index.rowSize(); i ++) {
                groupIndex[i] = colReadService.getGroupIndexByRow(index.realRow(i));
            }
        }
        return this;
    }

    protected long calMemSize() {
        // Counts colReadService only if shouldCalBaseMemSize was called before the first
        // getRetainedSize, since that result is cached.
        return calMemSize ? SizeOfEngineFactory.buildSizeOfEngine().sizeOf(colReadService) : 0L;
    }

    @Override
    public boolean isDirect() {
        return true;
    }

    @Override
    public int rowSize() {
        return this.rowSize;
    }

    @Override
    public long getRetainedSize() {
        if (objectSize == -1L) {
            // Four bytes per cached group index are added: 1,000 rows add 4,000 bytes on top of
            // the layout size, the optional service size and the index size.
            objectSize = INSTANCE_SIZE + calMemSize() + 4 * groupIndex.length + SizeOfEngineFactory.buildSizeOfEngine().sizeOf(index);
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
        // The new view wraps a fresh DefaultIndex over this column's positions in a FilterIndex
        // and reads through this column, so groupIndex must already hold the retained rows.
        return new SpiderBoolCacheIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(this.rowSize()), retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {

        return new SpiderBoolCacheIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(this.rowSize()), newRows));
    }

    @Override
    public boolean hasGroup() {
        return colReadService.hasGroup();
    }

    @Override
    public int getGroupIndex(int row) {
        // Reads the cached array directly; optimizedLoad must have filled this slot.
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
    public DataColumnEncoding getEncoding() {
        // A new encoding object is built on each call.
        return new SpiderNullableDataColumnEncoding(new SpiderByteArrayDataColumnEncoding());
    }

    @Override
    public boolean isNull(int row) {
        return false;
    }
}
