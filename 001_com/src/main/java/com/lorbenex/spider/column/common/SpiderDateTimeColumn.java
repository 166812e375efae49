/*
 * Presents one slice of a date/time column as a DataColumn that reads each value straight from the
 * ColReadService on every call, with no per-row cache. An OffsetIndex turns local row numbers into
 * service rows. Values come from the detail store, nulls from isDetailValueNull and groups from
 * getGroupIndexByRow, each looked up anew. optimizedLoad does no loading: a partial load returns a
 * SpiderDateTimeIndexColumn over this object, and a full load returns this column.
 */
package com.lorbenex.spider.column.common;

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
public class SpiderDateTimeColumn extends DefaultDataColumn implements DicDataColumn {
    private ColReadService colReadService;

    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderDateTimeColumn.class).instanceSize();

    /**
     * Number of local rows this column covers.
     */
    protected volatile int rowSize;

    protected FieldType fieldType;

    /**
     * Cached retained size; -1 until computed.
     */
    protected long objectSize = -1;

    /**
     * Set by shouldCalBaseMemSize so that the retained size includes the service's size.
     */
    private boolean calMemSize = false;

    /**
     * Computed once at construction; when true, isNull answers false without asking the service.
     */
    private boolean noneNull = false;

    private Index index;


    private HasNull hasNull = new ColHasNull();

    public SpiderDateTimeColumn(int offset, int rowSize, ColReadService columnRandomRead, FieldType fieldType) {
        this.rowSize = rowSize;
        this.fieldType = fieldType;
        this.colReadService = columnRandomRead;
        // Local row i reads service row index.realRow(i), which the OffsetIndex bases on offset.
        this.index = new OffsetIndex(offset, rowSize);
        initNoneNull();
    }

    /**
     * Private, so instances come only from the public constructor.
     */
    private SpiderDateTimeColumn() {
    }

    protected void initNoneNull() {
        this.noneNull = hasNull.noneNull(this.colReadService);
    }

    @Override
    public double getDouble(int row) {
        // Reads the detail value, not a grouped one, and widens the long to double.
        return colReadService.getLongDetailValue(index.realRow(row));
    }

    @Override
    public long getLong(int row) {
        return colReadService.getLongDetailValue(index.realRow(row));
    }

    @Override
    public Date getDate(int row) {
        // The stored long is converted by CastUtils; getTime and getTimestamp do the same.
        return CastUtils.toDate(colReadService.getLongDetailValue(this.index.realRow(row)));
    }

    @Override
    public Time getTime(int row) {
        return CastUtils.toTime(colReadService.getLongDetailValue(this.index.realRow(row)));
    }

    @Override
    public Timestamp getTimestamp(int row) {
        return CastUtils.toTimestamp(colReadService.getLongDetailValue(this.index.realRow(row)));
    }

    @Override
    public void shouldCalBaseMemSize() {
        this.calMemSize = true;
    }

    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        // Nothing is preloaded; rowIndex only selects the rows of the returned view.
        if (fullLoad == false) {
            return filter(rowIndex);
        }
        return this;
    }

    protected long calMemSize() {
        // Returns 0 unless shouldCalBaseMemSize was called first.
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
        // Computed once, so calling shouldCalBaseMemSize after this has no effect. Unlike the
        // cache column, there is no per-row array to count.
        if (objectSize == -1) {
            objectSize = INSTANCE_SIZE + calMemSize() + SizeOfEngineFactory.buildSizeOfEngine().sizeOf(index);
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
        // DefaultIndex spans all local rows and FilterIndex keeps retainedRows. The view reads
        // back through this column, whose own index then maps to service rows.
        return new SpiderDateTimeIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(this.rowSize()), retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        // Builds the same kind of view as filter.
        return new SpiderDateTimeIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(this.rowSize()), newRows));
    }


    @Override
    public boolean hasGroup() {
        return this.colReadService.hasGroup();
    }

    @Override
    public int getGroupIndex(int i) {
        // The group is looked up on each call rather than cached.
        return colReadService.getGroupIndexByRow(this.index.realRow(i));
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
        // Asks the service on each call about the mapped row.
        return colReadService.isDetailValueNull(this.index.realRow(row));
    }

    @Override
    public DataColumnEncoding getEncoding() {
        // A new encoding object is created on each call.
        return new SpiderNullableDataColumnEncoding(new SpiderLongArrayDataColumnEncoding());
    }
}
