/*
 * Presents one slice of a date/time column as a DataColumn whose values are read by group rather
 * than by row. The OffsetIndex built in the constructor maps local row numbers onto the service's
 * rows. optimizedLoad turns each row into a group number once and stores it in groupIndex. Every
 * later value, null and group read goes through that array, so optimizedLoad must run before any
 * of them. A partial load hands back a SpiderDateTimeCacheIndexColumn that reads through this
 * object.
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
import com.solberix.utils.CastUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import org.openjdk.jol.info.ClassLayout;

/**
 * 注意, 这个类返回的是真实的物理行数, 而不是经过索引的逻辑行数
 */
public class SpiderDateTimeCacheColumn extends DefaultDataColumn implements DicDataColumn {
    private ColReadService colReadService;

    /**
     * Shallow size of one instance as measured by JOL, the fixed part of getRetainedSize.
     */
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderDateTimeCacheColumn.class).instanceSize();

    protected volatile int rowSize;

    protected FieldType fieldType;

    /**
     * Cached result of getRetainedSize; -1 means it has not been computed yet.
     */
    protected long objectSize = -1;

    /**
     * Set by shouldCalBaseMemSize; while false, the service's size is left out of the retained
     * size.
     */
    private boolean calMemSize = false;

    /**
     * Computed once at construction; when true, isNull answers without looking at groupIndex.
     */
    private boolean noneNull = false;

    private Index index;

    /**
     * Group number per local row, indexed from 0 to index.rowSize()-1; null until optimizedLoad
     * runs.
     */
    private int[] groupIndex;

    private HasNull hasNull = new ColHasNull();

    public SpiderDateTimeCacheColumn(int offset, int rowSize, ColReadService columnRandomRead, FieldType fieldType) {
        this.rowSize = rowSize;
        this.fieldType = fieldType;
        this.colReadService = columnRandomRead;
        // Local row i reaches service row index.realRow(i), which the OffsetIndex bases on offset.
        this.index = new OffsetIndex(offset, rowSize);
        initNoneNull();
    }

    /**
     * Leaves every field at its default, so the service, index and groupIndex are all null.
     */
    public SpiderDateTimeCacheColumn() {
    }

    protected void initNoneNull() {
        this.noneNull = hasNull.noneNull(this.colReadService);
    }

    @Override
    public double getDouble(int row) {
        // The stored long is widened to double.
        return colReadService.getLongGroupValue(groupIndex[row]);
    }

    @Override
    public long getLong(int row) {
        return colReadService.getLongGroupValue(groupIndex[row]);
    }

    @Override
    public Date getDate(int row) {
        return CastUtils.toDate(colReadService.getLongGroupValue(groupIndex[row]));
    }

    @Override
    public Time getTime(int row) {
        return CastUtils.toTime(colReadService.getLongGroupValue(groupIndex[row]));
    }

    @Override
    public Timestamp getTimestamp(int row) {
        return CastUtils.toTimestamp(colReadService.getLongGroupValue(this.groupIndex[row]));
    }

    @Override
    public void shouldCalBaseMemSize() {
        this.calMemSize = true;
    }

    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        // In a partial load, slots of groupIndex not named in rowIndex stay 0, and isNull reads 0
        // as null. Callers therefore reach data through the filtered column returned here. For
        // example, with 5 rows and rowIndex {1, 3}, groupIndex becomes {0, g1, 0, g3, 0}, where g1
        // and g3 are the groups of service rows realRow(1) and realRow(3).
        if (fullLoad == false) {
            // Only this branch uses rowIndex, so only this branch requires it.
            Preconditions.checkState(rowIndex != null, "rowIndex should not be null");
            // 只为 rowIndex 中的行缓存组号
            this.groupIndex = new int[index.rowSize()];
            for (int i = 0; i < rowIndex.length; i++) {
                this.groupIndex[rowIndex[i]] = colReadService.getGroupIndexByRow(this.index.realRow(rowIndex[i]));
            }
            return filter(rowIndex);
        } else {
            // 为所有行缓存组号
            this.groupIndex = new int[index.rowSize()];
            for (int i = 0; i < index.rowSize(); i++) {
                this.groupIndex[i] = colReadService.getGroupIndexByRow(this.index.realRow(i));
            }
            return this;
        }
    }

    protected long calMemSize() {
        // Adds the service's size only after shouldCalBaseMemSize was called; otherwise 0.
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
        // Computed once and cached, so a later shouldCalBaseMemSize call no longer changes the
        // result. The 4 bytes per entry count groupIndex, which must already be allocated.
        if (objectSize == -1) {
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
        // The new column shares this object and its groupIndex. DefaultIndex spans all rowSize
        // local rows, and the FilterIndex narrows it to retainedRows.
        return new SpiderDateTimeCacheIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(this.rowSize()), retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        // Builds the same kind of view as filter.
        return new SpiderDateTimeCacheIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(this.rowSize()), newRows));
    }


    @Override
    public boolean hasGroup() {
        return this.colReadService.hasGroup();
    }

    @Override
    public int getGroupIndex(int i) {
        // Reads the cached group, so it needs a prior optimizedLoad.
        return groupIndex[i];
    }

    @Override
    public int getGroupSize() {
        return colReadService.groupSize();
    }

    @Override
    public boolean noneNull() {
        return this.noneNull;
    }

    @Override
    public boolean isNull(int row) {
        if (noneNull) {
            return false;
        }
        // Group 0 marks a null value.
        return groupIndex[row] == 0;
    }

    @Override
    public DataColumnEncoding getEncoding() {
        // A fresh encoding object is built on every call.
        return new SpiderNullableDataColumnEncoding(new SpiderLongArrayDataColumnEncoding());
    }
}
