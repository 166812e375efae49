/*
 * Caches one slice of a long column in memory. An OffsetIndex maps local positions 0..rowSize-1 to
 * real rows starting at the given offset. optimizedLoad pulls values from the ColReadService into
 * a long array and records nulls in a bitmap. Columns with groups are read by first resolving each
 * row's group index and then that group's value; columns without groups are read row by row. A
 * partial load fills only the requested positions and returns a SpiderLongCacheValueIndexColumn
 * restricted to them, while a full load fills every position and returns this column itself.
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
import com.lorbenex.spider.encode.SpiderLongArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.solberix.api.model.ColReadService;
import com.solberix.mem.model.SizeOfEngineFactory;

import org.openjdk.jol.info.ClassLayout;

public class SpiderLongCacheValueColumn extends DefaultDataColumn implements DicDataColumn {
    /**
     * Shallow object size measured by JOL, used as the fixed part of getRetainedSize.
     */
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderLongCacheValueColumn.class).instanceSize();
    protected volatile int rowSize;
    protected FieldType fieldType;
    /**
     * -1 means not computed yet; getRetainedSize caches its result here.
     */
    protected long objectSize = -1;
    private boolean calMemSize = false;
    private boolean noneNull = false;
    //实际值索引位置
    private Index index;
    /**
     * Values by local position (real row minus offset), allocated with index.rowSize() slots on
     * each optimizedLoad, so unloaded positions stay zero; the getters read this array directly
     * and need a load first.
     */
    private long[] values;
    private ColReadService colReadService;
    /**
     * Local positions whose loaded value SpiderNullUtils.isNull flags; consulted only when
     * noneNull is false.
     */
    private RoaringBitmap nullSets = new RoaringBitmap();
    private HasNull hasNull = new ColHasNull();

    public SpiderLongCacheValueColumn(int offset, int rowSize, ColReadService columnRandomRead, FieldType fieldType) {
        this.rowSize = rowSize;
        this.fieldType = fieldType;
        this.colReadService = columnRandomRead;
        // For example, offset 100 and rowSize 50 make local position 3 read real row 103.
        this.index = new OffsetIndex(offset, rowSize);
        // Starts noneNull from the read service, before any value is loaded; a full load later
        // recomputes it from nullSets.
        initNoneNull();
    }

    private SpiderLongCacheValueColumn() {
    }

    protected void initNoneNull() {
        //连续的noneNull
        noneNull = hasNull.noneNull(colReadService);
    }

    @Override
    public double getDouble(int row) {
        return values[row];
    }

    @Override
    public long getLong(int row) {
        return values[row];
    }

    @Override
    public float getFloat(int row) {
        return values[row];
    }

    @Override
    public void shouldCalBaseMemSize() {
        this.calMemSize = true;
    }

    // 有字典的列
    private DataColumn readDicCol(int[] rowIndex, boolean fullLoad) {
        //对于快速过滤索引只加载实际需要的部分数据
        if (!fullLoad) {
            //rowIndex代表: 实际行数 - 偏移
            Preconditions.checkState(rowIndex != null, "rowIndex should not be null");
            // The array covers the whole slice, so rowIndex entries, which are local positions,
            // can be used as array slots directly.
            values = new long[index.rowSize()];
            int[] groupIndex = new int[rowIndex.length];
            for (int i = 0; i < rowIndex.length; i++) {
                // For example, offset 100 and rowIndex {3, 7} look up the groups of real rows 103
                // and 107, then values[3] and values[7] receive those groups' values.
                groupIndex[i] = colReadService.getGroupIndexByRow(index.realRow(rowIndex[i]));
            }
            for (int i = 0; i < rowIndex.length; i++) {
                values[rowIndex[i]] = colReadService.getLongGroupValue(groupIndex[i]);
                if (SpiderNullUtils.isNull(values[rowIndex[i]])) {
                    nullSets.add(rowIndex[i]);
                }
            }
            // In this branch noneNull keeps its value from construction, and only the requested
            // positions are checked for nulls.
            return filter(rowIndex);
        } else {
            //对于全量过滤索引，将所有行全部加载
            values = new long[index.rowSize()];
            int[] groupIndex = new int[index.rowSize()];
            for (int i = 0; i < index.rowSize(); i++) {
                groupIndex[i] = colReadService.getGroupIndexByRow(index.realRow(i));
            }
            for (int i = 0; i < index.rowSize(); i++) {
                values[i] = colReadService.getLongGroupValue(groupIndex[i]);
                if (SpiderNullUtils.isNull(values[i])) {
                    nullSets.add(i);
                }
            }
            // True only if no loaded value was flagged, which lets isNull skip the bitmap.
            noneNull = nullSets.isEmpty();
            return this;
        }
    }

    // 没有字典的列
    private DataColumn readSeqCol(int[] rowIndex, boolean fullLoad) {
        //对于快速过滤索引只加载实际需要的部分数据
        if (!fullLoad) {
            Preconditions.checkState(rowIndex != null, "rowIndex should not be null");
            values = new long[index.rowSize()];
            for (int i = 0; i < rowIndex.length; ++i) {
                int i1 = rowIndex[i];
                // Each requested value is read straight from its real row; positions not in
                // rowIndex keep 0.
                values[i1] = colReadService.getLongDetailValue(index.realRow(i1));
                if (SpiderNullUtils.isNull(values[i1])) {
                    nullSets.add(i1);
                }
            }
            return filter(rowIndex);
        } else {
            //对于全量过滤索引，将所有行全部加载;
            values = new long[index.rowSize()];
            for (int i = 0; i < index.rowSize(); i++) {
                values[i] = colReadService.getLongDetailValue(index.realRow(i));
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
        // Columns with groups go through group indexes; the others read per-row detail values.
        if (colReadService.hasGroup()) {
            return readDicCol(rowIndex, fullLoad);
        } else {
            return readSeqCol(rowIndex, fullLoad);
        }
    }

    protected long calMemSize() {
        // Adds the read service's measured size only when shouldCalBaseMemSize was called.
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
        if (objectSize == -1) {
            // Counts 8 bytes per long slot plus the index's measured size; values must already be
            // loaded, and the total is fixed after the first call.
            objectSize = INSTANCE_SIZE + calMemSize() + 8L * values.length + SizeOfEngineFactory.buildSizeOfEngine().sizeOf(index);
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
        // Wraps this column with a FilterIndex over an identity index, so retainedRows are local
        // positions into values, not real rows; for example, {3, 7} gives a two-row column whose
        // row 1 reads values[7].
        return new SpiderLongCacheValueIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(rowSize()), retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        // Uses the same mapping as filter, so newRows are local positions.
        return new SpiderLongCacheValueIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(rowSize()), newRows));
    }

    @Override
    public boolean hasGroup() {
        return colReadService.hasGroup();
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
        // Returns false without touching the bitmap.
        if (noneNull) {
            return false;
        }
        return nullSets.contains(row);
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderLongArrayDataColumnEncoding());
    }
}
