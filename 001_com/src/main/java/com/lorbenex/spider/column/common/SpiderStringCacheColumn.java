/*
 * Serves a string column by group number. For each row of its window the read service supplies a
 * group index, and values come from the service's per-group values instead of per-row reads.
 * optimizedLoad must run before any value, null, group-index or size lookup, because it allocates
 * and fills groupIndex, which those methods read directly by view row. Filtering returns a
 * SpiderStringCacheIndexColumn that calls back into this column with view rows. A group of 0 is
 * reported as null unless the column is known to hold no nulls.
 */
package com.lorbenex.spider.column.common;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.UTF8String;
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
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderVarLengthDataColumnEncoding;
import com.solberix.api.model.ColReadService;
import com.solberix.mem.model.SizeOfEngineFactory;

import org.openjdk.jol.info.ClassLayout;

public class SpiderStringCacheColumn extends DefaultDataColumn implements DicDataColumn {
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderStringCacheColumn.class).instanceSize();
    protected volatile int rowSize;
    protected FieldType fieldType;
    protected long objectSize = -1;
    private boolean calMemSize = false;
    private boolean noneNull = false;
    private Index index;
    /**
     * Group number for each view row, filled by optimizedLoad. It is null until then.
     */
    private int[] groupIndex;
    private ColReadService<String> colReadService;
    /**
     * Decides the noneNull flag from the read service in initNoneNull.
     */
    private HasNull hasNull = new ColHasNull();

    /**
     * The raw ColReadService is stored as a ColReadService of String without a check. Rows are
     * mapped through an OffsetIndex built from offset and rowSize.
     */
    public SpiderStringCacheColumn(int offset, int rowSize, ColReadService columnRandomRead, FieldType fieldType) {
        this.rowSize = rowSize;
        this.fieldType = fieldType;
        this.colReadService = columnRandomRead;
        this.index = new OffsetIndex(offset, rowSize);
        initNoneNull();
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
        if (fullLoad) {
            // A full load looks up every row of the window once. For example, a 4-row window makes
            // 4 service calls.
            groupIndex = new int[index.rowSize()];
            for (int i = 0; i < index.rowSize(); i++) {
                groupIndex[i] = this.colReadService.getGroupIndexByRow(index.realRow(i));
            }
            return this;
        } else {
            Preconditions.checkState(rowIndex != null, "rowIndex should not be null");
            // The array is still sized to the whole window, but only positions named in rowIndex
            // are filled. The rest stay 0, and isNull treats 0 as null when noneNull is false.
            groupIndex = new int[index.rowSize()];
            for (int i = 0; i < rowIndex.length; i++) {
                // Entries of rowIndex are view rows and must lie in [0, index.rowSize()), or the
                // store throws ArrayIndexOutOfBoundsException.
                groupIndex[rowIndex[i]] = this.colReadService.getGroupIndexByRow(index.realRow(rowIndex[i]));
            }
            return filter(rowIndex);
        }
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
        if (objectSize == -1) {
            // Counts 4 bytes per int in groupIndex, so 1000 rows add 4000 bytes. It reads
            // groupIndex, so optimizedLoad must have run first.
            objectSize = INSTANCE_SIZE +
                    calMemSize() + 4 * groupIndex.length +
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
        return this.fieldType;
    }

    @Override
    public DataColumn filter(int[] retainedRows) {
        // A plain DefaultIndex is enough because the new view passes view rows back to this
        // column, and groupIndex is already laid out by view row.
        return new SpiderStringCacheIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(rowSize()), retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        return new SpiderStringCacheIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(rowSize()), newRows));
    }

    @Override
    public boolean hasGroup() {
        return colReadService.hasGroup();
    }

    @Override
    public int getGroupIndex(int row) {
        // groupIndex is stored per view row, so no realRow translation happens here.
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
        return new SpiderNullableDataColumnEncoding(new SpiderVarLengthDataColumnEncoding());
    }

    @Override
    public String getString(int row) {
        // Looks the value up by group, so rows in the same group read the same string.
        return colReadService.getGroupValue(groupIndex[row]);
    }

    @Override
    public Slice getSlice(int row) {
        byte[] detailStringBytes = colReadService.getGroupStringBytes(groupIndex[row]);
        // Wraps the group's bytes from the service as a heap slice.
        return Slices.wrappedBuffer(detailStringBytes);
    }

    @Override
    public UTF8String getUTF8String(int row) {
        return getSlice(row).toUTF8String();
    }

    @Override
    public boolean isNull(int row) {
        // If the service reported no nulls, group 0 is a regular value and the array is not
        // consulted.
        if (noneNull) {
            return false;
        }
        return groupIndex[row] == 0;
    }
}
