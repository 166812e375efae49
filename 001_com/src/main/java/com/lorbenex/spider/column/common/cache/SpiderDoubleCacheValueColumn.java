/*
 * Loads a double column from a ColReadService into an in-memory array, then serves values and null
 * checks from that array and a bitmap of null rows. optimizedLoad must run before getDouble,
 * getLong or getRetainedSize, because it is what allocates the array. When the service reports
 * groups it reads group values; otherwise it reads per-row detail values. A full load fills every
 * row and returns this column. A partial load fills only the requested positions and returns a
 * SpiderDoubleCacheValueIndexColumn view over them.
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

/**
 * double类型
 *
 */
public class SpiderDoubleCacheValueColumn extends DefaultDataColumn implements DicDataColumn {

    private ColReadService colReadService;

    private SpiderDoubleCacheValueColumn() {
    }

    /**
     * Shallow instance size from JOL, the fixed part of getRetainedSize.
     */
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderDoubleCacheValueColumn.class).instanceSize();

    protected FieldType fieldType;
    protected volatile int rowSize;
    protected long objectSize = -1;
    private boolean calMemSize = false;
    private boolean noneNull = false;

    private Index index;
    /**
     * Cached values indexed by this column's row number. The array is null until optimizedLoad
     * runs. After a partial load only the requested positions hold read values and the rest stay
     * 0.0.
     */
    private double[] values;


    /**
     * Rows whose loaded value the null check flagged, filled in while loading.
     */
    private RoaringBitmap nullSets = new RoaringBitmap();
    private HasNull hasNull = new ColHasNull();

    public SpiderDoubleCacheValueColumn(int offset, int rowSize, ColReadService columnRandomRead, FieldType fieldType) {
        this.rowSize = rowSize;
        this.fieldType = fieldType;
        this.colReadService = columnRandomRead;
        this.index = new OffsetIndex(offset, rowSize);
        // Gives an initial null flag from the service; a full load later replaces it with the
        // result of its own scan.
        initNoneNull();
    }

    @Override
    public double getDouble(int row) {
        // Reads the array directly with no index translation, because the array is already in this
        // column's row numbering.
        return this.values[row];
    }

    @Override
    public long getLong(int row) {
        // Returns the IEEE bit pattern, so 1.0 becomes 0x3FF0000000000000, which matches the
        // long-array encoding.
        return Double.doubleToRawLongBits(this.values[row]);
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderLongArrayDataColumnEncoding());
    }

    protected void initNoneNull() {
        noneNull = hasNull.noneNull(colReadService);
    }

    @Override
    public void shouldCalBaseMemSize() {
        calMemSize = true;
    }

    private DataColumn readDicCol(int[] rowIndex, boolean fullLoad) {
        if (fullLoad) {
            values = new double[index.rowSize()];
            // Group indices for all rows are gathered first, and each group's value is fetched in
            // a second pass.
            int[] groupIndex = new int[index.rowSize()];
            for (int i = 0; i < index.rowSize(); i++) {
                groupIndex[i] = colReadService.getGroupIndexByRow(index.realRow(i));
            }
            for (int i = 0; i < index.rowSize(); i++) {
                values[i] = colReadService.getDoubleGroupValue(groupIndex[i]);
                if (SpiderNullUtils.isNull(values[i])) {
                    nullSets.add(i);
                }
            }
            // After a full load the null flag reflects the rows that were actually scanned.
            this.noneNull = nullSets.isEmpty();
            return this;
        }
        Preconditions.checkState(rowIndex != null, "rowIndex should not be null");
        // The array is sized to the whole column so that values can be stored at their original
        // row positions.
        values = new double[index.rowSize()];
        int size = rowIndex.length;
        int[] groupIndex = new int[size];
        for (int i = 0; i < rowIndex.length; i++) {
            groupIndex[i] = colReadService.getGroupIndexByRow(index.realRow(rowIndex[i]));
        }
        for (int i = 0; i < rowIndex.length; i++) {
            int readIndex = rowIndex[i];
            // For example, rowIndex {2, 5} over 8 rows stores values at positions 2 and 5, while
            // groupIndex is aligned with rowIndex by i rather than by row.
            values[readIndex] = colReadService.getDoubleGroupValue(groupIndex[i]);
            if (SpiderNullUtils.isNull(values[readIndex])) {
                nullSets.add(readIndex);
            }
        }
        // noneNull is not recomputed on this path, so isNull keeps using the construction-time
        // flag before consulting nullSets.
        return this.filter(rowIndex);
    }

    private DataColumn readSeqCol(int[] rowIndex, boolean fullLoad) {
        if (fullLoad) {
            values = new double[index.rowSize()];
            for (int i = 0; i < index.rowSize(); i++) {
                // Without groups, each row is read individually through the offset index.
                values[i] = colReadService.getDoubleDetailValue(index.realRow(i));
                if (SpiderNullUtils.isNull(values[i])) {
                    nullSets.add(i);
                }
            }
            this.noneNull = nullSets.isEmpty();
            return this;
        }
        Preconditions.checkState(rowIndex != null, "rowIndex should not be null");
        values = new double[index.rowSize()];
        for (int i = 0; i < rowIndex.length; i++) {
            int readIndex = rowIndex[i];
            // Only requested positions are written; the row is mapped through the offset index
            // just as on the full path.
            values[readIndex] = colReadService.getDoubleDetailValue(index.realRow(readIndex));
            if(SpiderNullUtils.isNull(values[readIndex])){
                nullSets.add(readIndex);
            }
        }
        return this.filter(rowIndex);
    }


    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        // Takes the group-value path when the service stores grouped values, and the per-row path
        // otherwise.
        if (colReadService.hasGroup()) {
            return readDicCol(rowIndex, fullLoad);
        } else {
            return readSeqCol(rowIndex, fullLoad);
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
        if (objectSize == -1L) {
            // Cached after the first call. It counts 8 bytes per array slot, so a partial load is
            // charged for the whole column; for 1000 rows that part is 8000 bytes.
            objectSize = INSTANCE_SIZE + calMemSize() + Double.BYTES * this.values.length + SizeOfEngineFactory.buildSizeOfEngine().sizeOf(index);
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
        // The view's index is over this column's own row numbers because the cached array already
        // uses that numbering.
        return new SpiderDoubleCacheValueIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(rowSize()), retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        return new SpiderDoubleCacheValueIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(rowSize()), newRows));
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
        if (noneNull) {
            return false;
        }
        // nullSets holds positions in this column's numbering, the same numbering as the values
        // array.
        return nullSets.contains(row);
    }

}
