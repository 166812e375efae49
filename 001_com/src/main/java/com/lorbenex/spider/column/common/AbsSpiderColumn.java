/*
 * Provides a base for columns backed by a ColReadService over a window of its rows that starts at
 * rowOffset. Row numbers given to this column are shifted by that offset before reaching the read
 * service, for null checks and group lookups alike. Filtering and copying wrap this column in a
 * SpiderRowIndexColumn instead of copying values. Retained size is computed once and cached,
 * optionally including the read service's measured size.
 */
package com.lorbenex.spider.column.common;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DefaultDataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.column.SpiderRowIndexColumn;
import com.lorbenex.spider.column.api.DicDataColumn;
import com.solberix.api.model.ColReadService;
import com.solberix.mem.model.SizeOfEngineFactory;

import org.openjdk.jol.info.ClassLayout;

public abstract class AbsSpiderColumn extends DefaultDataColumn implements DicDataColumn {

    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(AbsSpiderColumn.class).instanceSize();
    protected int rowOffset;
    protected volatile int rowSize;

    private ColReadService columnRandomRead;

    protected FieldType fieldType;
    /**
     * -1 marks the retained size as not yet computed; getRetainedSize fills it once and never
     * recomputes it.
     */
    protected long objectSize = -1;
    /**
     * Off by default, so the read service's size is counted only when shouldCalBaseMemSize runs
     * before the first getRetainedSize call; enabling it afterwards leaves the cached value
     * unchanged.
     */
    private boolean calMemSize = false;

    public AbsSpiderColumn(int rowOffset, int rowSize, ColReadService columnRandomRead, FieldType fieldType) {
        this.rowOffset = rowOffset;
        this.rowSize = rowSize;
        this.columnRandomRead = columnRandomRead;
        this.fieldType = fieldType;
    }

    @Override
    public boolean noneNull() {
        return false;
    }

    @Override
    public boolean hasGroup() {
        return columnRandomRead.hasGroup();
    }

    @Override
    public int getGroupIndex(int row) {
        return columnRandomRead.getGroupIndexByRow(realRow(row));
    }

    @Override
    public int getGroupSize() {
        return columnRandomRead.groupSize();
    }

    @Override
    public void shouldCalBaseMemSize() {
        calMemSize = true;
    }

    public int getRowOffset() {
        return rowOffset;
    }


    public ColReadService getColumnRandomRead() {
        return columnRandomRead;
    }

    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        if (!fullLoad) {
            Preconditions.checkState(rowIndex != null, "rowIndex should not be null");
            return filter(rowIndex);
        }
        return this;
    }

    protected long calMemSize() {
        return calMemSize ? SizeOfEngineFactory.buildSizeOfEngine().sizeOf(columnRandomRead) : 0;
    }

    @Override
    public boolean isDirect() {
        return true;
    }

    /**
     * Example: rowOffset 100 and row 5 map to source row 105 in the read service.
     */
    protected int realRow(int row) {
        return row + rowOffset;
    }


    @Override
    public int rowSize() {
        return rowSize;
    }

    @Override
    public long getRetainedSize() {
        // Example: without shouldCalBaseMemSize the cached result is INSTANCE_SIZE plus 0.
        if (objectSize == -1) {
            objectSize = AbsSpiderColumn.INSTANCE_SIZE + calMemSize();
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
    public boolean isNull(int row) {
        return columnRandomRead.isDetailValueNull(realRow(row));
    }

    @Override
    public DataColumn filter(int[] retainedRows) {
        return new SpiderRowIndexColumn(this, retainedRows);
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        return new SpiderRowIndexColumn(this, newRows);
    }
}
