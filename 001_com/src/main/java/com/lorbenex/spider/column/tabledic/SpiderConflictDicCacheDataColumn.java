/*
 * Presents a column's per-row group indexes, read from a ColReadService, as a nullable int column,
 * copying them into an int array on load so later reads avoid the service. An OffsetIndex built at
 * construction turns this column's local rows into service rows, and ColHasNull decides once
 * whether nulls can occur. optimizedLoad must run before getInt, isNull or getRetainedSize, since
 * all three read the array it creates. filter and copyRows return
 * SpiderConflictDicCacheIndexDataColumn views that read back through this object's cached array.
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

public class SpiderConflictDicCacheDataColumn extends DefaultDataColumn implements DicDataColumn {

    /**
     * Set once from ColHasNull; when true, group index 0 is returned as a plain value and no row
     * is reported null.
     */
    private boolean noneNull = false;
    private final ColReadService colReadService;
    /**
     * Shallow size of one instance as laid out by JOL, the fixed base of getRetainedSize.
     */
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderConflictDicCacheDataColumn.class).instanceSize();

    protected volatile int rowSize;

    protected FieldType fieldType;

    /**
     * -1 marks a size not yet computed; getRetainedSize fills it on first call and reuses it
     * afterwards.
     */
    protected long objectSize = -1;

    private boolean calMemSize = false;
    private Index index;

    /**
     * Group index per local row, created by optimizedLoad and null until then.
     */
    private int[] groupIndex;

    private HasNull hasNull = new ColHasNull();

    public SpiderConflictDicCacheDataColumn(int offset, int rowSize, ColReadService columnRandomRead, FieldType fieldType) {
        this.rowSize = rowSize;
        this.fieldType = fieldType;
        this.colReadService = columnRandomRead;
        // Local row i maps to a service row shifted by offset; rowSize is the length of this
        // slice.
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
        if (!fullLoad) {
            Preconditions.checkState(rowIndex != null, "rowIndex should not be null");
            // Sized for every local row but filled only at the requested rows, so the rest keep 0;
            // for rowIndex {2, 5} on a 10-row column, only slots 2 and 5 are read from the
            // service.
            groupIndex = new int[index.rowSize()];
            for (int i = 0; i < rowIndex.length; i++) {
                // Each requested row is a local row and goes through the offset index; a duplicate
                // row rewrites the same slot, and a row outside 0..rowSize-1 throws.
                groupIndex[rowIndex[i]] = colReadService.getGroupIndexByRow(index.realRow(rowIndex[i]));
            }
            // The returned view covers only the requested rows and reads the slots filled above
            // from this object.
            DataColumn dataColumn = filter(rowIndex);
            return dataColumn;
        }

        // Full load reads every row once and returns this column itself.
        groupIndex = new int[index.rowSize()];
        for (int i = 0; i < index.rowSize(); i++) {
            groupIndex[i] = colReadService.getGroupIndexByRow(index.realRow(i));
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

    /**
     * Adds the measured size of the read service only when shouldCalBaseMemSize was called,
     * otherwise 0.
     */
    protected long calMemSize() {
        return calMemSize ? SizeOfEngineFactory.buildSizeOfEngine().sizeOf(colReadService) : 0;
    }

    @Override
    public DataColumn filter(int[] retainedRows) {
        // The view's FilterIndex is built over a DefaultIndex of this column's row count, and the
        // view resolves its rows through it before calling getInt or isNull here.
        return new SpiderConflictDicCacheIndexDataColumn(retainedRows.length, this, fieldType, new FilterIndex(new DefaultIndex(rowSize()), retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        return new SpiderConflictDicCacheIndexDataColumn(newRows.length, this, fieldType, new FilterIndex(new DefaultIndex(rowSize()), newRows));
    }

    @Override
    public long getRetainedSize() {
        // Computed once; for a 1000-row column the array adds 4000 bytes on top of the base size
        // and any service size.
        if (objectSize == -1) {
            // 4 bytes per cached group index
            objectSize = INSTANCE_SIZE + calMemSize() + 4 * groupIndex.length;
        }
        return objectSize;
    }


    @Override
    public int getInt(int row) {
        // Reads only the cached array, so it throws if optimizedLoad has not run.
        int gi = groupIndex[row];
        if (noneNull) {
            return gi;
        } else {
            // group index 0 is reserved for null, reported as -1
            if (gi == 0) {
                return -1;
            } else {
                return gi;
            }
        }
    }

    @Override
    public boolean isNull(int row) {
        int gi = groupIndex[row];
        // A null-free column never reports null, even for a slot holding 0.
        if (noneNull) {
            return false;
        }
        return gi == 0;
    }

    @Override
    public DataColumnEncoding getEncoding() {
        // A new encoding is built on each call: a nullable wrapper around an int-array encoding,
        // matching the NULLABLE_INT type.
        return new SpiderNullableDataColumnEncoding(
                new SpiderIntArrayDataColumnEncoding()
        );
    }
}
