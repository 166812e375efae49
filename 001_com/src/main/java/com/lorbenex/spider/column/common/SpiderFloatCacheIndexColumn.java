/*
 * Presents a row-filtered view over a SpiderFloatCacheColumn. Each read maps the view's row
 * through its Index to a row of the wrapped column and sends the value, null and group lookups
 * there. The view holds no values of its own. Its row count comes from the index, and its null
 * flag is copied from the wrapped column when the view is built. Filtering or copying rows yields
 * another view over the same wrapped column, with a FilterIndex built on this view's index, so the
 * mappings stack instead of nesting views.
 */
package com.lorbenex.spider.column.common;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DefaultDataColumn;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.column.api.DicDataColumn;
import com.lorbenex.spider.column.api.Index;
import com.lorbenex.spider.column.common.index.FilterIndex;
import com.lorbenex.spider.encode.SpiderIntArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.solberix.mem.model.SizeOfEngineFactory;

import org.openjdk.jol.info.ClassLayout;

public class SpiderFloatCacheIndexColumn extends DefaultDataColumn implements DicDataColumn {
    private SpiderFloatCacheColumn colReadService;
    /**
     * Shallow size of one instance as measured by JOL, computed once per class and used as the
     * base figure in getRetainedSize.
     */
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderFloatCacheIndexColumn.class).instanceSize();
    protected volatile int rowSize;
    protected FieldType fieldType;
    /**
     * -1 marks the retained size as not yet computed; getRetainedSize fills it on the first call
     * and never recomputes it.
     */
    protected long objectSize = -1L;
    private boolean calMemSize = false;
    private boolean noneNull = false;
    private Index index;

    /**
     * Both the index and the wrapped column are read here (rowSize and noneNull), so neither may
     * be null.
     */
    public SpiderFloatCacheIndexColumn(SpiderFloatCacheColumn columnRandomRead, FieldType fieldType, Index filterIndex) {

        this.rowSize = filterIndex.rowSize();
        this.fieldType = fieldType;
        this.colReadService = columnRandomRead;
        this.index = filterIndex;
        initNoneNull();
    }

    public SpiderFloatCacheIndexColumn() {
    }

    protected void initNoneNull() {
        this.noneNull = colReadService.noneNull();
    }

    @Override
    public double getDouble(int row) {
        // Every per-row accessor below follows the same path: view row to wrapped-column row via
        // index.realRow, then the wrapped column's own accessor.
        return colReadService.getDouble(index.realRow(row));
    }

    @Override
    public float getFloat(int row) {
        return colReadService.getFloat(index.realRow(row));
    }

    @Override
    public int getInt(int row) {
        return colReadService.getInt(index.realRow(row));
    }

    @Override
    public void shouldCalBaseMemSize() {
        this.calMemSize = true;
    }

    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        // A full load needs no narrowing, so the view itself is returned; otherwise only the
        // rowIndex rows are kept, via filter.
        if (fullLoad) {
            return this;
        }
        return filter(rowIndex);
    }

    protected long calMemSize() {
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
        if (this.objectSize == -1L) {
            // Counts the wrapped column's full retained size plus this view's index, so every view
            // over the same column reports that shared column again.
            objectSize = INSTANCE_SIZE +
                    colReadService.getRetainedSize() +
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
        return new SpiderFloatCacheIndexColumn(
                colReadService,
                fieldType,
                new FilterIndex(this.index, retainedRows)
        );
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        return new SpiderFloatCacheIndexColumn(
                colReadService,
                fieldType,
                new FilterIndex(this.index, newRows)
        );
    }

    @Override
    public boolean hasGroup() {
        return colReadService.hasGroup();
    }

    @Override
    public int getGroupIndex(int row) {
        return colReadService.getGroupIndex(index.realRow(row));
    }

    @Override
    public int getGroupSize() {
        return colReadService.getGroupSize();
    }

    @Override
    public boolean noneNull() {
        // Answers from the flag captured at construction, so the wrapped column is not asked
        // again.
        return noneNull;
    }

    @Override
    public boolean isNull(int row) {
        return colReadService.isNull(index.realRow(row));
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderIntArrayDataColumnEncoding());
    }
}
