/*
 * Serves a double column whose values are looked up per row through a group id, with the
 * row-to-group mapping cached in an int array. Construction records the row count, builds an
 * offset-based Index and asks the read service once whether any nulls exist. optimizedLoad must
 * then fill groupIndex, because getDouble, getLong, getGroupIndex, isNull and getRetainedSize all
 * read that array. A value read goes from local row to cached group id to the service's group
 * value. filter and copyRows copy no values; they return a SpiderDoubleCacheIndexColumn that maps
 * its rows back to this column through a FilterIndex.
 */
package com.lorbenex.spider.column.common;

import com.lorbenex.polars.report.common.base.Preconditions;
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

import org.openjdk.jol.info.ClassLayout;

public class SpiderDoubleCacheColumn extends DefaultDataColumn implements DicDataColumn {
    private ColReadService colReadService;
    /**
     * Shallow byte size of one instance as measured by JOL, used in the retained-size sum.
     */
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderDoubleCacheColumn.class).instanceSize();
    protected volatile int rowSize;
    protected FieldType fieldType;
    /**
     * -1 marks a size not yet measured; getRetainedSize fills it once and returns the cached value
     * afterwards.
     */
    protected long objectSize = -1L;
    private boolean calMemSize = false;
    private boolean noneNull = false;
    private Index index;
    /**
     * Group id per local row number; null until optimizedLoad runs.
     */
    private int[] groupIndex;
    private HasNull hasNull = new ColHasNull();

    public SpiderDoubleCacheColumn(int offset, int rowSize, ColReadService columnRandomRead, FieldType fieldType) {
        this.rowSize = rowSize;
        this.fieldType = fieldType;
        this.colReadService = columnRandomRead;
        // Local rows 0..rowSize-1 pass through this index to reach the read service's rows.
        this.index = new OffsetIndex(offset, rowSize);
        // Queries colReadService, so it must run after that field is assigned.
        initNoneNull();
    }

    private SpiderDoubleCacheColumn() {
    }

    @Override
    public double getDouble(int row) {
        // The row is local and the group id comes from the cache, so only the value lookup reaches
        // the service.
        return colReadService.getDoubleGroupValue(groupIndex[row]);
    }

    @Override
    public long getLong(int row) {
        // Raw bits keep NaN payloads unchanged; 1.0 becomes 0x3FF0000000000000.
        return Double.doubleToRawLongBits(colReadService.getDoubleGroupValue(groupIndex[row]));
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderLongArrayDataColumnEncoding());
    }

    protected void initNoneNull() {
        this.noneNull = this.hasNull.noneNull(colReadService);
    }

    @Override
    public void shouldCalBaseMemSize() {
        this.calMemSize = true;
    }

    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        // caches the group index per row; a partial load only fills the requested rows
        if (!fullLoad) {
            // The partial loop is driven entirely by rowIndex, so a null array is rejected here
            // rather than failing inside the loop.
            Preconditions.checkState(rowIndex != null, "rowIndex should not be null");
            // Sized to the full row count so slots are addressed by local row number; with
            // rowIndex {2,5} on 8 rows only slots 2 and 5 are set and the others stay 0.
            this.groupIndex = new int[index.rowSize()];
            for (int i = 0; i < rowIndex.length; i++) {
                // Each requested local row is mapped to its service row before the group id is
                // fetched.
                this.groupIndex[rowIndex[i]] = colReadService.getGroupIndexByRow(index.realRow(rowIndex[i]));
            }
            // Returns a view limited to rowIndex that reads the cache just filled on this column.
            return filter(rowIndex);
        } else {
            // A full load resolves every local row, so the column itself can be returned.
            this.groupIndex = new int[index.rowSize()];
            for (int i = 0; i < index.rowSize(); i++) {
                this.groupIndex[i] = colReadService.getGroupIndexByRow(index.realRow(i));
            }
            return this;
        }
    }

    protected long calMemSize() {
        // Adds the read service's size only after shouldCalBaseMemSize; otherwise 0.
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
        if (this.objectSize == -1L) {
            // Instance size, optional service size, 4 bytes per cached group id and the index
            // size; 1000 rows add 4000 bytes. The result is cached, so shouldCalBaseMemSize must
            // be called before the first call for the service to be counted.
            this.objectSize = INSTANCE_SIZE + calMemSize() + 4 * groupIndex.length + SizeOfEngineFactory.buildSizeOfEngine().sizeOf(index);
        }
        return this.objectSize;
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
        // The view's rows go through a FilterIndex over a DefaultIndex of this column's row count
        // and come back as local rows of this column.
        return new SpiderDoubleCacheIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(rowSize()), retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        return new SpiderDoubleCacheIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(rowSize()), newRows));
    }

    @Override
    public boolean hasGroup() {
        return colReadService.hasGroup();
    }

    @Override
    public int getGroupIndex(int row) {
        // Valid only for rows that optimizedLoad has filled.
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
    public boolean isNull(int row) {
        if (noneNull) {
            return false;
        }
        // When nulls are possible, group id 0 counts as null.
        return groupIndex[row] == 0;
    }
}
