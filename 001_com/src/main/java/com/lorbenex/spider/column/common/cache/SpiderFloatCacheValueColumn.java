/*
 * Caches one float column slice in memory. optimizedLoad reads values from a ColReadService into a
 * float array: through group lookups when the service reports groups, otherwise with one detail
 * read per row. Rows whose value SpiderNullUtils reports as null go into a bitmap. A full load
 * keeps every row and returns this column; a partial load fills only the requested positions and
 * returns a SpiderFloatCacheValueIndexColumn view made by filter. The getters and getRetainedSize
 * read the array directly, so optimizedLoad must run before them.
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

public class SpiderFloatCacheValueColumn extends DefaultDataColumn implements DicDataColumn {
    private ColReadService colReadService;
    /**
     * Shallow size of one instance as measured by JOL; getRetainedSize adds the array, index and
     * optional service sizes to it.
     */
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderFloatCacheValueColumn.class).instanceSize();
    protected volatile int rowSize;
    protected FieldType fieldType;
    /**
     * -1 means not yet computed; getRetainedSize stores its first result here and returns it from
     * then on, so a later reload does not change it.
     */
    protected long objectSize = -1L;
    /**
     * Set by shouldCalBaseMemSize; while false, calMemSize leaves the read service out of the
     * retained size.
     */
    private boolean calMemSize = false;
    private boolean noneNull = false;
    private Index index;
    /**
     * One slot per local row (index.rowSize()), addressed by local row number; it stays null until
     * optimizedLoad allocates it.
     */
    private float[] values;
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

    public SpiderFloatCacheValueColumn(int offset, int rowSize, ColReadService columnRandomRead, FieldType fieldType) {
        this.rowSize = rowSize;
        this.fieldType = fieldType;
        this.colReadService = columnRandomRead;
        // realRow of this index maps a local row number to the row number passed to the read
        // service, on both load paths.
        this.index = new OffsetIndex(offset, rowSize);
        // Runs last so that hasNull sees the service assigned above; a full load later replaces
        // this flag.
        initNoneNull();
    }

    private SpiderFloatCacheValueColumn() {
    }


    @Override
    public boolean noneNull() {
        return this.noneNull;
    }

    @Override
    public double getDouble(int row) {
        // A float widens to double exactly, so no rounding happens here.
        return this.values[row];
    }

    @Override
    public float getFloat(int row) {
        return this.values[row];
    }

    // Raw float bits, matching the int-array encoding.
    @Override
    public int getInt(int row) {
        // floatToIntBits gives every NaN the same bit pattern; 1.0f, for example, returns
        // 1065353216.
        return Float.floatToIntBits(this.values[row]);
    }

    protected void initNoneNull() {
        this.noneNull = hasNull.noneNull(colReadService);
    }

    @Override
    public void shouldCalBaseMemSize() {
        this.calMemSize = true;
    }

    /**
     * Group path: it first resolves the group index of every wanted row, then fetches each group's
     * value. With fullLoad false, rowIndex holds local row numbers that are used directly as
     * positions in values; the other positions stay 0 and are not added to nullSets, and a
     * filtered view over the loaded rows is returned. With fullLoad true, every row is loaded and
     * this column is returned.
     */
    private DataColumn readDicCol(int[] rowIndex, boolean fullLoad) {
        if (!fullLoad) {
            // A partial load needs a row list, so a null rowIndex stops here before anything is
            // allocated or read.
            Preconditions.checkState(rowIndex != null, "rowIndex should not be null");
            values = new float[index.rowSize()];
            // Sized to rowIndex rather than rowSize, because groupIndex[i] pairs with rowIndex[i]
            // in the next loop.
            int[] groupIndex = new int[rowIndex.length];
            for (int i = 0; i < rowIndex.length; i++) {
                groupIndex[i] = colReadService.getGroupIndexByRow(index.realRow(rowIndex[i]));
            }
            for (int i = 0; i < rowIndex.length; i++) {
                values[rowIndex[i]] = colReadService.getFloatGroupValue(groupIndex[i]);
                if (SpiderNullUtils.isNull(values[rowIndex[i]])) {
                    nullSets.add(rowIndex[i]);
                }
            }
            return filter(rowIndex);
        } else {
            values = new float[index.rowSize()];
            int[] groupIndex = new int[index.rowSize()];
            for (int i = 0; i < index.rowSize(); i++) {
                groupIndex[i] = colReadService.getGroupIndexByRow(index.realRow(i));
            }
            for (int i = 0; i < index.rowSize(); i++) {
                values[i] = colReadService.getFloatGroupValue(groupIndex[i]);
                if (SpiderNullUtils.isNull(values[i])) {
                    nullSets.add(i);
                }
            }
            // Only a full load recomputes the flag from the bitmap just filled; after a partial
            // load the flag keeps the value set at construction.
            noneNull = nullSets.isEmpty();
            return this;
        }
    }

    /**
     * Same row handling as readDicCol, but each value comes from one detail read per row, with no
     * group step in between.
     */
    private DataColumn readSeqCol(int[] rowIndex, boolean fullLoad) {
        if (!fullLoad) {
            Preconditions.checkState(rowIndex != null, "rowIndex should not be null");
            values = new float[index.rowSize()];
            for (int i = 0; i < rowIndex.length; i++) {
                int row = rowIndex[i];
                this.values[row] = colReadService.getFloatDetailValue(index.realRow(row));
                if (SpiderNullUtils.isNull(values[row])) {
                    nullSets.add(row);
                }
            }
            return filter(rowIndex);
        } else {
            values = new float[index.rowSize()];
            for (int i = 0; i < index.rowSize(); i++) {
                this.values[i] = colReadService.getFloatDetailValue(index.realRow(i));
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
        // The path is chosen from the service on every call, and both paths replace values with a
        // new array.
        if (colReadService.hasGroup()) {
            return readDicCol(rowIndex, fullLoad);
        } else {
            return readSeqCol(rowIndex, fullLoad);
        }
    }


    protected long calMemSize() {
        // Builds a new size engine on each call; this runs only while the cached size is still
        // unset.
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
            // Each float takes 4 bytes, so 1,000 rows add 4,000 to INSTANCE_SIZE, the optional
            // service size and the index size.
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
        // The view shares this column's values and nullSets and maps its rows through a
        // FilterIndex over all of this column's rows.
        return new SpiderFloatCacheValueIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(this.rowSize()), retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        return new SpiderFloatCacheValueIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(this.rowSize()), newRows));
    }

    @Override
    public boolean isNull(int row) {
        // Skips the bitmap lookup when the column is known to hold no nulls.
        if (noneNull) {
            return false;
        }
        return nullSets.contains(row);
    }

    @Override
    public DataColumnEncoding getEncoding() {
        // The encoding works on int values, which getInt supplies as raw float bits.
        return new SpiderNullableDataColumnEncoding(new SpiderIntArrayDataColumnEncoding());
    }

}
