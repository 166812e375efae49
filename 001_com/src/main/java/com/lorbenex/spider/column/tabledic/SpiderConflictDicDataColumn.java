/*
 * Exposes a column's per-row group indexes from a ColReadService as a nullable int column,
 * querying the service on every access instead of caching. An OffsetIndex set up at construction
 * turns local rows into service rows, and ColHasNull decides once whether nulls can occur. getInt
 * maps group index 0 to -1 for nullable columns, while isNull asks the service about the detail
 * value. filter and copyRows return SpiderConflictDicIndexDataColumn views that call back into
 * this object.
 */
package com.lorbenex.spider.column.tabledic;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DefaultDataColumn;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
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

public class SpiderConflictDicDataColumn extends DefaultDataColumn implements DicDataColumn {

    /**
     * Decided once from ColHasNull; when true getInt returns raw group indexes and isNull is false
     * for every row.
     */
    private boolean noneNull = false;
    private final ColReadService colReadService;
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderConflictDicDataColumn.class).instanceSize();

    protected volatile int rowSize;

    protected FieldType fieldType;

    protected long objectSize = -1;

    private boolean calMemSize = false;
    private Index index;
    private HasNull hasNull = new ColHasNull();

    public SpiderConflictDicDataColumn(int offset, int rowSize, ColReadService columnRandomRead, FieldType fieldType) {
        this.rowSize = rowSize;
        this.fieldType = fieldType;
        this.colReadService = columnRandomRead;
        // Local row i maps to a service row shifted by offset, over rowSize rows.
        this.index = new OffsetIndex(offset, rowSize);
        initNoneNull();
    }

    protected void initNoneNull() {
        noneNull = hasNull.noneNull(colReadService);
    }

    @Override
    public boolean noneNull() {
        return this.noneNull;
    }

    @Override
    public void shouldCalBaseMemSize() {
        this.calMemSize = true;
    }

    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        // Nothing is read here: a partial load only returns a filtered view, and a full load
        // returns this column.
        if (!fullLoad) {
            Preconditions.checkState(rowIndex != null, "rowIndex should not be null");
            return filter(rowIndex);
        }
        return this;
    }


    @Override
    public int rowSize() {
        return index.rowSize();
    }

    @Override
    public DataType getDataType() {
        return DataTypes.NULLABLE_INT;
    }

    @Override
    public FieldType getFieldType() {
        return FieldTypes.createNullable(DataTypes.NULLABLE_INT);
    }

    protected long calMemSize() {
        // Measures the service only after shouldCalBaseMemSize; otherwise contributes 0.
        return calMemSize ? SizeOfEngineFactory.buildSizeOfEngine().sizeOf(colReadService) : 0;
    }

    @Override
    public DataColumn filter(int[] retainedRows) {
        // The view's FilterIndex sits over a DefaultIndex of this column's row count, and the view
        // passes its resolved rows back to getInt and isNull here.
        return new SpiderConflictDicIndexDataColumn(retainedRows.length, this, fieldType, new FilterIndex(new DefaultIndex(rowSize()), retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        return new SpiderConflictDicIndexDataColumn(newRows.length, this, fieldType, new FilterIndex(new DefaultIndex(rowSize()), newRows));
    }

    @Override
    public long getRetainedSize() {
        if (objectSize == -1) {
            // Base size, optional service size and the offset index's measured size, computed once
            // and kept in objectSize.
            objectSize = INSTANCE_SIZE + calMemSize() + SizeOfEngineFactory.buildSizeOfEngine().sizeOf(index);
        }
        return objectSize;
    }

    @Override
    public int getInt(int row) {
        // Each call is a fresh service lookup on the mapped row; nothing is cached, so repeated
        // reads cost the same.
        int realRow = index.realRow(row);
        int groupIndex = colReadService.getGroupIndexByRow(realRow);
        if (noneNull) {
            return groupIndex;
        } else {
            // group index 0 is reserved for null, reported as -1
            if (groupIndex == 0) {
                return -1;
            } else {
                return groupIndex;
            }
        }
    }

    @Override
    public boolean isNull(int row) {
        if (noneNull) {
            return false;
        } else {
            // Nullness comes from the service's detail value, not from a zero group index, so it
            // is a separate query from the one getInt makes.
            return colReadService.isDetailValueNull(index.realRow(row));
        }
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(
                new SpiderIntArrayDataColumnEncoding()
        );
    }
}
