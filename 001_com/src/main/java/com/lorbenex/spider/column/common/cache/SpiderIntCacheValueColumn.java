/*
 * Caches one int column slice in memory. optimizedLoad reads values from a ColReadService into an
 * int array: through group lookups when the service reports groups, otherwise with one detail read
 * per row. Rows whose value SpiderNullUtils reports as null go into a bitmap. A full load keeps
 * every row and returns this column; a partial load fills only the requested positions and returns
 * a SpiderIntCacheValueIndexColumn view made by filter. The getters and getRetainedSize read the
 * array, so optimizedLoad must run before them.
 */
package com.lorbenex.spider.column.common.cache;

import com.lorbenex.polars.SpiderNullUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DefaultDataColumn;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.index.bitmap.roaring.RoaringBitmap;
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

public class SpiderIntCacheValueColumn extends DefaultDataColumn implements DicDataColumn {
    private ColReadService colReadService;
    /**
     * Shallow instance size measured by JOL, which is the base of getRetainedSize.
     */
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderIntCacheValueColumn.class).instanceSize();
    protected volatile int rowSize;
    protected FieldType fieldType;
    /**
     * -1 marks the retained size as not yet computed; once it is set, later reloads do not change
     * it.
     */
    protected long objectSize = -1L;
    private boolean calMemSize = false;
    private boolean noneNull = false;
    private Index index;
    /**
     * Indexed by local row number, with length index.rowSize(); it stays null until optimizedLoad
     * runs.
     */
    private int[] values;
    private RoaringBitmap nullSets = new RoaringBitmap();

    private HasNull hasNull = new ColHasNull();

    @Override
    public boolean hasGroup() {
        return colReadService.hasGroup();
    }

    @Override
    public int getGroupSize() {
        return colReadService.groupSize();
    }

    public SpiderIntCacheValueColumn(int offset, int rowSize, ColReadService columnRandomRead, FieldType fieldType) {
        this.rowSize = rowSize;
        this.fieldType = fieldType;
        this.colReadService = columnRandomRead;
        // realRow of this index translates each local row into the row number the read service
        // expects.
        this.index = new OffsetIndex(offset, rowSize);
        // The initial null flag comes from ColHasNull inspecting the service, and only a full load
        // replaces it.
        initNoneNull();
    }

    private SpiderIntCacheValueColumn() {
    }


    @Override
    public boolean noneNull() {
        return this.noneNull;
    }

    @Override
    public int getInt(int row) {
        return this.values[row];
    }

    @Override
    public double getDouble(int row) {
        // An int widens to double exactly.
        return getInt(row);
    }

    @Override
    public long getLong(int row) {
        return getInt(row);
    }

    @Override
    public float getFloat(int row) {
        // An int-to-float conversion rounds above 2^24: 16777217 returns 16777216.0f.
        return getInt(row);
    }

    protected void initNoneNull() {
        this.noneNull = hasNull.noneNull(colReadService);
    }

    @Override
    public void shouldCalBaseMemSize() {
        this.calMemSize = true;
    }

    /**
     * Group path: it collects every wanted row's group index first, then reads each group's value
     * into values at the local row position. A partial load fills only the positions listed in
     * rowIndex, leaving the rest as 0 and out of nullSets, and returns a filtered view over those
     * rows. A full load fills all rows and returns this column.
     */
    private DataColumn readDicCol(int[] rowIndex, boolean fullLoad) {
        if (!fullLoad) {
            // A null rowIndex is rejected before any allocation or read.
            Preconditions.checkState(rowIndex != null, "rowIndex should not be null");
            values = new int[index.rowSize()];
            // Has one entry per requested row, matched by position with rowIndex in the next loop.
            int[] groupIndex = new int[rowIndex.length];
            for (int i = 0; i < rowIndex.length; i++) {
                groupIndex[i] = colReadService.getGroupIndexByRow(index.realRow(rowIndex[i]));
            }
            for (int i = 0; i < rowIndex.length; i++) {
                values[rowIndex[i]] = colReadService.getIntGroupValue(groupIndex[i]);
                if (SpiderNullUtils.isNull(values[rowIndex[i]])) {
                    nullSets.add(rowIndex[i]);
                }
            }
            return filter(rowIndex);
        } else {
            values = new int[index.rowSize()];
            int[] groupIndex = new int[index.rowSize()];
            for (int i = 0; i < index.rowSize(); i++) {
                groupIndex[i] = colReadService.getGroupIndexByRow(index.realRow(i));
            }
            for (int i = 0; i < index.rowSize(); i++) {
                values[i] = colReadService.getIntGroupValue(groupIndex[i]);
                if (SpiderNullUtils.isNull(values[i])) {
                    nullSets.add(i);
                }
            }
            // The flag is recomputed only here and on the sequential full path; a partial load
            // keeps the constructor's value.
            noneNull = nullSets.isEmpty();
            return this;
        }
    }

    /**
     * Same as readDicCol, except each row's value comes from a single detail read with no group
     * lookup.
     */
    private DataColumn readSeqCol(int[] rowIndex, boolean fullLoad) {
        if (!fullLoad) {
            Preconditions.checkState(rowIndex != null, "rowIndex should not be null");
            values = new int[index.rowSize()];
            for (int i = 0; i < rowIndex.length; i++) {
                int row = rowIndex[i];
                this.values[row] = colReadService.getIntDetailValue(index.realRow(row));
                if (SpiderNullUtils.isNull(values[row])) {
                    nullSets.add(row);
                }
            }
            return filter(rowIndex);
        } else {
            values = new int[index.rowSize()];
            for (int i = 0; i < index.rowSize(); i++) {
                this.values[i] = colReadService.getIntDetailValue(index.realRow(i));
                if (SpiderNullUtils.isNull(values[i])) {
                    nullSets.add(i);
                }
            }
            noneNull = nullSets.isEmpty();
            return this;
        }
    }

    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        // Asked on every call, and either branch allocates a new values array.
        if (colReadService.hasGroup()) {
            return readDicCol(rowIndex, fullLoad);
        } else {
            return readSeqCol(rowIndex, fullLoad);
        }
    }


    protected long calMemSize() {
        // A new size engine measures the service; this is called only while objectSize is unset.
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
        if (objectSize == -1L) {
            // Each int takes 4 bytes, so 250 rows add 1,000 to the instance, optional service and
            // index sizes.
            objectSize = (INSTANCE_SIZE + calMemSize() + values.length * 4 + SizeOfEngineFactory.buildSizeOfEngine().sizeOf(index));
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
        // The returned view shares values and nullSets and reaches them through a FilterIndex over
        // all rows of this column.
        return new SpiderIntCacheValueIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(this.rowSize()), retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        return new SpiderIntCacheValueIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(this.rowSize()), newRows));
    }

    @Override
    public boolean isNull(int row) {
        // When no nulls are known, the bitmap is not consulted.
        if (noneNull) {
            return false;
        }
        return nullSets.contains(row);
    }

    @Override
    public DataColumnEncoding getEncoding() {
        // Int values fit the int-array encoding directly, and the nullable wrapper carries the
        // null information.
        return new SpiderNullableDataColumnEncoding(new SpiderIntArrayDataColumnEncoding());
    }

}
