/*
 * Presents a row-selected view of a SpiderTableDicCacheDataColumn without copying values: each
 * local row is translated through the view's Index, and getInt and isNull are delegated to the
 * parent at that row. filter and copyRows stack a further FilterIndex on the current one and keep
 * the same parent, so chains of filters still read the parent's cached dictionary codes. The
 * parent must already hold its cache, since this view never triggers a load.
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

public class SpiderTableDicCacheIndexDataColumn extends DefaultDataColumn implements DicDataColumn {
    private boolean noneNull = false;
    /**
     * Parent column that owns the cached codes; despite its name it is a column rather than a read
     * service, and calMemSize measures it.
     */
    private final SpiderTableDicCacheDataColumn colReadService;

    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderTableDicCacheIndexDataColumn.class).instanceSize();
    protected volatile int rowSize;
    protected FieldType fieldType;
    /**
     * Cached retained size, -1 until getRetainedSize first runs, then fixed.
     */
    protected long objectSize = -1;
    private boolean calMemSize = false;
    /**
     * Translates this view's rows to parent rows; its row count is what rowSize() reports, not the
     * rowSize field.
     */
    private Index index;

    public SpiderTableDicCacheIndexDataColumn(int rowSize, SpiderTableDicCacheDataColumn columnRandomRead, FieldType fieldType, Index filterIndex) {
        this.rowSize = rowSize;
        this.fieldType = fieldType;
        this.colReadService = columnRandomRead;
        this.index = filterIndex;
        initNoneNull();
    }

    protected void initNoneNull() {
        // Copied once from the parent, so the view shares the parent's null flag.
        this.noneNull = colReadService.noneNull();
    }

    @Override
    public boolean noneNull() {
        return noneNull;
    }

    @Override
    public void shouldCalBaseMemSize() {
        this.calMemSize = true;
    }

    @Override
    public DataColumn optimizedLoad(final int[] rowIndex, boolean fullLoad) {
        // Loading is a no-op here: a partial load just narrows the view further, and a full load
        // returns the view unchanged.
        if (!fullLoad) {
            Preconditions.checkState(rowIndex != null, "rowIndex should not be null");
            return filter(rowIndex);
        } else {
            return this;
        }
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
        return this.calMemSize ? SizeOfEngineFactory.buildSizeOfEngine().sizeOf(colReadService) : 0;
    }

    @Override
    public DataColumn filter(int[] retainedRows) {
        // Composes the new selection with the current index, so retainedRows are positions in this
        // view, not in the parent.
        return new SpiderTableDicCacheIndexDataColumn(retainedRows.length, colReadService, fieldType, new FilterIndex(index, retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        return new SpiderTableDicCacheIndexDataColumn(newRows.length, colReadService, fieldType, new FilterIndex(index, newRows));
    }

    @Override
    public long getRetainedSize() {
        if (objectSize == -1) {
            // Counts this view, the parent only if shouldCalBaseMemSize was called first, and the
            // measured index object; computed once and then cached.
            objectSize = (INSTANCE_SIZE + calMemSize() + SizeOfEngineFactory.buildSizeOfEngine().sizeOf(index));
        }
        return objectSize;
    }


    @Override
    public int getInt(int row) {
        // The parent applies its own mapping of null code 0 to -1, so this returns exactly what
        // the parent gives for the translated row.
        return colReadService.getInt(index.realRow(row));
    }

    @Override
    public boolean isNull(int row) {
        // When the parent reported no nulls the parent lookup is skipped.
        if (noneNull) {
            return false;
        }
        return colReadService.isNull(index.realRow(row));
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderIntArrayDataColumnEncoding());
    }
}
