/*
 * Reads the float values of a segment of rows from a ColReadService. An OffsetIndex built from
 * offset and rowSize maps each local row to the service's detail row, and every value, null and
 * group lookup goes through that mapping. Null-freedom is decided once, at construction, through
 * ColHasNull, and isNull skips the service entirely when there are no nulls. Filtering or copying
 * rows reads no values. It returns a SpiderFloatIndexColumn over this column, whose FilterIndex
 * sits on a plain DefaultIndex of this column's size, so the offset is still applied once, here.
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
import com.lorbenex.spider.encode.SpiderIntArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.solberix.api.model.ColReadService;
import com.solberix.mem.model.SizeOfEngineFactory;

import org.openjdk.jol.info.ClassLayout;

public class SpiderFloatColumn extends DefaultDataColumn implements DicDataColumn {
    private ColReadService colReadService;
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderFloatColumn.class).instanceSize();
    protected volatile int rowSize;
    protected FieldType fieldType;
    protected long objectSize = -1L;
    private boolean calMemSize = false;
    private boolean noneNull = false;
    private Index index;
    /**
     * Used only by initNoneNull to decide null-freedom for the whole service.
     */
    private HasNull hasNull = new ColHasNull();

    /**
     * rowSize is taken as given and also sizes the OffsetIndex; the service is not asked for a row
     * count.
     */
    public SpiderFloatColumn(int offset, int rowSize, ColReadService columnRandomRead, FieldType fieldType) {

        this.rowSize = rowSize;
        this.fieldType = fieldType;
        this.colReadService = columnRandomRead;
        this.index = new OffsetIndex(offset, rowSize);
        initNoneNull();
    }

    private SpiderFloatColumn() {
    }

    @Override
    public double getDouble(int row) {
        // The float widens to double exactly, but the stored float may already differ from a
        // decimal: 0.1f returns 0.10000000149011612.
        return colReadService.getFloatDetailValue(index.realRow(row));
    }

    @Override
    public float getFloat(int row) {
        return colReadService.getFloatDetailValue(index.realRow(row));
    }

    @Override
    public int getInt(int row) {
        // Returns the raw IEEE 754 bit pattern, not a rounded integer: 1.0f yields 1065353216
        // (0x3F800000), and Float.intBitsToFloat recovers the value.
        return Float.floatToIntBits(colReadService.getFloatDetailValue(index.realRow(row)));
    }

    protected void initNoneNull() {
        this.noneNull = hasNull.noneNull(colReadService);
    }


    @Override
    public void shouldCalBaseMemSize() {
        // Takes effect only if called before the first getRetainedSize, because that result is
        // cached.
        this.calMemSize = true;
    }

    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        // With fullLoad this column is returned as is; otherwise the requested rows become an
        // index view through filter.
        if (fullLoad) {
            return this;
        }
        return filter(rowIndex);
    }

    protected long calMemSize() {
        // Measures the service's object graph when enabled; returns 0 otherwise.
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
        // Computed once and then cached; the service is counted only if shouldCalBaseMemSize ran
        // before this first call.
        if (this.objectSize == -1L) {
            objectSize = INSTANCE_SIZE +
                    calMemSize() +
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
        // The view receives this column rather than the service, plus a DefaultIndex of this
        // column's own size, so view rows stay local and this column's OffsetIndex adds the offset
        // on each read.
        return new SpiderFloatIndexColumn(
                this, fieldType, new FilterIndex(new DefaultIndex(rowSize()), retainedRows)
        );
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        return new SpiderFloatIndexColumn(
                this, fieldType, new FilterIndex(new DefaultIndex(rowSize()), newRows));
    }

    @Override
    public boolean hasGroup() {
        return colReadService.hasGroup();
    }

    @Override
    public int getGroupIndex(int row) {
        return colReadService.getGroupIndexByRow(index.realRow(row));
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
        // Skips the service lookup when the constructor found no nulls.
        if (noneNull) {
            return false;
        } else {
            return colReadService.isDetailValueNull(index.realRow(row));
        }
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderIntArrayDataColumnEncoding());
    }
}
