/*
 * Exposes a dictionary-encoded column as nullable int codes read straight from the
 * table-dictionary read service on every call, with no cached array. Rows are local positions
 * mapped through an OffsetIndex; filter and copyRows return SpiderTableDicIndexDataColumn views
 * that translate their rows back to this column and delegate to it. The null flag is fixed at
 * construction from the dictionary's hasNull. getInt decides null by dictionary code 0, while
 * isNull asks the column service's isDetailValueNull.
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
import com.solberix.api.model.tabledic.TableDicColumnReadService;
import com.solberix.mem.model.SizeOfEngineFactory;
import com.solberix.spider.db.table.dic.operator.AbstractTableColumnDicReadService;

import org.openjdk.jol.info.ClassLayout;

public class SpiderTableDicDataColumn<R extends AbstractTableColumnDicReadService> extends DefaultDataColumn implements DicDataColumn {
    private boolean noneNull = false;
    /**
     * Column service cast unchecked to R; it answers isNull and is the object measured by
     * calMemSize.
     */
    private final R colReadService;

    /**
     * Shallow size of one instance from the JOL class layout.
     */
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderTableDicDataColumn.class).instanceSize();
    protected volatile int rowSize;
    protected FieldType fieldType;
    /**
     * Cached retained size; -1 until first computed, then never updated.
     */
    protected long objectSize = -1;
    private boolean calMemSize = false;
    /**
     * Maps local rows onto rows of the underlying column starting from the constructor's offset.
     */
    private Index index;
    private HasNull hasNull = new ColHasNull();
    private TableDicColumnReadService tableDicIndexReadService;

    public SpiderTableDicDataColumn(int offset, int rowSize, ColReadService columnRandomRead, FieldType fieldType) {
        this.rowSize = rowSize;
        this.fieldType = fieldType;
        this.colReadService = (R) columnRandomRead;
        // The dictionary read service is taken from the column service and cast; getInt reads
        // every code through it.
        this.tableDicIndexReadService = (TableDicColumnReadService) columnRandomRead.getTableDicReadService().get();
        this.index = new OffsetIndex(offset, rowSize);
        initNoneNull();
    }

    protected void initNoneNull() {
        // Read once here; the flag is not refreshed afterwards.
        this.noneNull = !tableDicIndexReadService.hasNull();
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
        // Nothing is preloaded: a partial load only wraps the requested rows in a view, and a full
        // load returns this column, since every read already goes to the service.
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
        // Always reports nullable int, regardless of the fieldType given to the constructor, which
        // is only passed on to views.
        return FieldTypes.createNullable(DataTypes.NULLABLE_INT);
    }


    protected long calMemSize() {
        // Sizes the column service only after shouldCalBaseMemSize was called; otherwise
        // contributes 0.
        return this.calMemSize ? SizeOfEngineFactory.buildSizeOfEngine().sizeOf(colReadService) : 0;
    }

    @Override
    public DataColumn filter(int[] retainedRows) {
        // The view keeps this column as its source and maps its rows through a FilterIndex over a
        // DefaultIndex of this column's row count.
        return new SpiderTableDicIndexDataColumn(retainedRows.length, this, fieldType, new FilterIndex(new DefaultIndex(rowSize()), retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        return new SpiderTableDicIndexDataColumn(newRows.length, this, fieldType, new FilterIndex(new DefaultIndex(rowSize()), newRows));
    }

    @Override
    public long getRetainedSize() {
        // No per-row storage exists, so the size is the instance plus the optional service size,
        // cached on the first call.
        if (objectSize == -1) {
            objectSize = (INSTANCE_SIZE + calMemSize());
        }
        return objectSize;
    }


    @Override
    public int getInt(int row) {
        // Every call does one dictionary read at the translated row; repeated reads of the same
        // row repeat the lookup.
        int realRow = index.realRow(row);
        int groupIndex = tableDicIndexReadService.readDicIndex(realRow);
        if (noneNull) {
            return groupIndex;
        }
        // dictionary index 0 marks a null value
        if (groupIndex == 0) {
            return -1;
        }
        return groupIndex;
    }

    @Override
    public boolean isNull(int row) {
        // Unlike getInt, which treats code 0 as null, this check uses the service's
        // isDetailValueNull for the translated row.
        if (noneNull) {
            return false;
        }
        return colReadService.isDetailValueNull(index.realRow(row));
    }

    @Override
    public DataColumnEncoding getEncoding() {
        // Builds a new nullable-over-int-array encoding on each call, matching the NULLABLE_INT
        // type.
        return new SpiderNullableDataColumnEncoding(new SpiderIntArrayDataColumnEncoding());
    }

}
