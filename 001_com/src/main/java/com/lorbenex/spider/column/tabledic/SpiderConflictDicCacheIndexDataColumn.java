/*
 * Provides a row-filtered view over a SpiderConflictDicCacheDataColumn that holds no values of its
 * own. Its Index translates each view row into a row of the cached column, whose loaded
 * group-index array answers getInt and isNull. Filtering a view wraps its current index in another
 * FilterIndex, so views can stack while all still resolve against the same cached column, which
 * must already have been loaded.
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
import com.lorbenex.spider.column.api.DicDataColumn;
import com.lorbenex.spider.column.api.Index;
import com.lorbenex.spider.column.common.index.FilterIndex;
import com.lorbenex.spider.encode.SpiderIntArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.solberix.mem.model.SizeOfEngineFactory;

import org.openjdk.jol.info.ClassLayout;

public class SpiderConflictDicCacheIndexDataColumn extends DefaultDataColumn implements DicDataColumn {


    private boolean noneNull = false;
    /**
     * The cached column that actually holds the group indexes; every read and the size estimate go
     * through it.
     */
    private final SpiderConflictDicCacheDataColumn colReadService;
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderConflictDicCacheIndexDataColumn.class).instanceSize();

    protected volatile int rowSize;

    protected FieldType fieldType;

    protected long objectSize = -1;

    private boolean calMemSize = false;
    private Index index;

    public SpiderConflictDicCacheIndexDataColumn(int rowSize, SpiderConflictDicCacheDataColumn columnRandomRead, FieldType fieldType, Index filterIndex) {
        this.rowSize = rowSize;
        this.fieldType = fieldType;
        this.colReadService = columnRandomRead;
        this.index = filterIndex;
        initNoneNull();
    }

    protected void initNoneNull() {
        // Copied once from the cached column at construction, so the view never recomputes it.
        noneNull = colReadService.noneNull();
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
            // Partial load only narrows this view; the cached column's array is not touched here.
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

    @Override
    public DataColumn filter(int[] retainedRows) {
        // The new FilterIndex wraps this view's index, so a row of the new view maps through the
        // retained rows and then through this view's mapping to a cached-column row.
        return new SpiderConflictDicCacheIndexDataColumn(retainedRows.length, colReadService, fieldType, new FilterIndex(index, retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        return new SpiderConflictDicCacheIndexDataColumn(newRows.length, colReadService, fieldType, new FilterIndex(index, newRows));
    }

    @Override
    public long getRetainedSize() {
        if (objectSize == -1) {
            // Includes the whole cached column's retained size, so each view's figure contains it;
            // computed once and reused.
            objectSize = INSTANCE_SIZE + colReadService.getRetainedSize() + SizeOfEngineFactory.buildSizeOfEngine().sizeOf(index);
        }
        return objectSize;
    }

    @Override
    public int getInt(int row) {
        // No null handling here: the cached column itself turns group index 0 into -1 when the
        // column may hold nulls.
        return colReadService.getInt(index.realRow(row));
    }

    @Override
    public boolean isNull(int row) {
        // Skips the lookup when the cached column was null-free at construction.
        if (noneNull) {
            return false;
        } else {
            return colReadService.isNull(index.realRow(row));
        }
    }

    @Override
    public DataColumnEncoding getEncoding() {
        // Same nullable int-array encoding as the cached column, built fresh per call.
        return new SpiderNullableDataColumnEncoding(
                new SpiderIntArrayDataColumnEncoding()
        );
    }

}
