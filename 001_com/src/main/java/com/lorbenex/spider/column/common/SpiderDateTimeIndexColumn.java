/*
 * Gives a filtered or reordered view of a SpiderDateTimeColumn without copying data. Each logical
 * row goes through the Index to a row of the base column. The base then maps it again to a service
 * row and reads the value, null flag or group there. filter and copyRows stack another FilterIndex
 * on the current one, so views derived from one another share the same base column.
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
import com.solberix.mem.model.SizeOfEngineFactory;
import com.solberix.utils.CastUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import org.openjdk.jol.info.ClassLayout;

/**
 * 注意, 这个类返回的是经过索引后的逻辑行数, 要从 SpiderDateTimeColumn 取到数据需要通过 index.realRow(i)
 */
public class SpiderDateTimeIndexColumn extends DefaultDataColumn implements DicDataColumn {
    /**
     * Base column that answers every read once the row is mapped.
     */
    private SpiderDateTimeColumn colReadService;

    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderDateTimeIndexColumn.class).instanceSize();

    /**
     * Logical row count, fixed from the index at construction.
     */
    protected volatile int rowSize;

    protected FieldType fieldType;

    /**
     * Cached retained size; -1 until computed.
     */
    protected long objectSize = -1;

    private boolean calMemSize = false;

    /**
     * Copied from the base at construction.
     */
    private boolean noneNull = false;

    private Index index;

    public SpiderDateTimeIndexColumn(SpiderDateTimeColumn columnRandomRead, FieldType fieldType, Index filterIndex) {
        this.rowSize = filterIndex.rowSize();
        this.fieldType = fieldType;
        this.colReadService = columnRandomRead;
        this.index = filterIndex;
        // Must follow the assignment of colReadService, since it asks the base for its null flag.
        initNoneNull();
    }

    /**
     * Leaves the base and the index null.
     */
    public SpiderDateTimeIndexColumn() {
    }

    protected void initNoneNull() {
        this.noneNull = colReadService.noneNull();
    }

    @Override
    public double getDouble(int rows) {
        // Two mappings apply: first this view's index, then the base's own index.
        return colReadService.getDouble(index.realRow(rows));
    }

    @Override
    public long getLong(int rows) {
        return colReadService.getLong(index.realRow(rows));
    }

    @Override
    public Date getDate(int row) {
        // Converts the base's long the same way the base does.
        return CastUtils.toDate(colReadService.getLong(this.index.realRow(row)));
    }

    @Override
    public Time getTime(int row) {
        return CastUtils.toTime(colReadService.getLong(this.index.realRow(row)));
    }

    @Override
    public Timestamp getTimestamp(int row) {
        return CastUtils.toTimestamp(colReadService.getLong(this.index.realRow(row)));
    }

    @Override
    public void shouldCalBaseMemSize() {
        this.calMemSize = true;
    }

    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        if (fullLoad == false) {
            // A partial load just narrows the view; nothing is read ahead.
            return filter(rowIndex);
        }
        return this;
    }

    protected long calMemSize() {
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
        if (objectSize == -1) {
            // Counts the base's full retained size plus this view's index; cached after the first
            // call.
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
        // Stacks a new FilterIndex on this.index and keeps the same base, so no values are copied.
        return new SpiderDateTimeIndexColumn(this.colReadService, fieldType, new FilterIndex(this.index, retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        return new SpiderDateTimeIndexColumn(this.colReadService, fieldType, new FilterIndex(this.index, newRows));
    }

    @Override
    public boolean hasGroup() {
        return this.colReadService.hasGroup();
    }

    @Override
    public int getGroupIndex(int i) {
        // The base looks the group up in the service on every call.
        return colReadService.getGroupIndex(this.index.realRow(i));
    }

    @Override
    public int getGroupSize() {
        return colReadService.getGroupSize();
    }

    @Override
    public boolean noneNull() {
        return this.noneNull;
    }

    @Override
    public String getString(int row) {
        // String and slice reads go to the base at the mapped row.
        return colReadService.getString(index.realRow(row));
    }

    @Override
    public Slice getSlice(int i) {
        return colReadService.getSlice(index.realRow(i));
    }

    @Override
    public UTF8String getUTF8String(int i) {
        // Goes through getSlice, so the row is mapped only there.
        return getSlice(i).toUTF8String();
    }

    @Override
    public boolean isNull(int row) {
        // The base answers false at once when it has no nulls; otherwise it asks the service.
        return colReadService.isNull(index.realRow(row));
    }


    @Override
    public DataColumnEncoding getEncoding() {
        // Same encoding as the base column.
        return colReadService.getEncoding();
    }
}
