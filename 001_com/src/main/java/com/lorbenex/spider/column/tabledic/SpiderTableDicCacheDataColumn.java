/*
 * Serves a dictionary-encoded column as nullable int codes, reading each row's dictionary index
 * from a table-dictionary read service into a cached int array. optimizedLoad fills that cache,
 * either for every local row (returning this column) or only for the requested rows (returning a
 * SpiderTableDicCacheIndexDataColumn view built by filter). getInt and isNull read only the cache,
 * so optimizedLoad must run before any value is read. The null flag is fixed at construction from
 * the dictionary's hasNull, and the retained size adds four bytes per cached row once the cache
 * exists.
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

public class SpiderTableDicCacheDataColumn<R extends AbstractTableColumnDicReadService> extends DefaultDataColumn implements DicDataColumn {
    private boolean noneNull = false;
    /**
     * The column service passed to the constructor, cast unchecked to R; besides construction it
     * is used only as the object measured by calMemSize.
     */
    private final R colReadService;

    /**
     * Shallow size of one instance as laid out by JOL, not counting referenced objects such as
     * groupIndex.
     */
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderTableDicCacheDataColumn.class).instanceSize();
    protected volatile int rowSize;
    protected FieldType fieldType;
    /**
     * Cached retained size; -1 means not yet computed, and once set it is never recomputed, so a
     * later shouldCalBaseMemSize or reload does not change it.
     */
    protected long objectSize = -1;
    private boolean calMemSize = false;
    /**
     * Maps local rows 0..rowSize-1 onto rows of the underlying column, starting from the
     * constructor's offset.
     */
    private Index index;

    /**
     * Dictionary code per local row, null until optimizedLoad runs; slot i holds the code of local
     * row i.
     */
    private int[] groupIndex;
    private TableDicColumnReadService tableDicIndexReadService;


    public SpiderTableDicCacheDataColumn(int offset, int rowSize, ColReadService columnRandomRead, FieldType fieldType) {
        this.rowSize = rowSize;
        this.fieldType = fieldType;
        this.colReadService = (R) columnRandomRead;
        // The dictionary read service is taken from the column service's getTableDicReadService
        // and cast; every dictionary code read goes through it.
        this.tableDicIndexReadService = (TableDicColumnReadService) columnRandomRead.getTableDicReadService().get();
        this.index = new OffsetIndex(offset, rowSize);
        initNoneNull();
    }

    protected void initNoneNull() {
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
        if (!fullLoad) {
            Preconditions.checkState(rowIndex != null, "rowIndex should not be null");
            // The cache is allocated only on the first partial load, so later partial loads add to
            // codes already read, and rows never requested keep 0.
            if (groupIndex == null) {
                groupIndex = new int[index.rowSize()];
            }
            for (int i = 0; i < rowIndex.length; i++) {
                // The code is stored at the local position rowIndex[i], while the service is read
                // at that position's translated row from index.realRow.
                groupIndex[rowIndex[i]] = tableDicIndexReadService.readDicIndex(index.realRow(rowIndex[i]));
            }
            return filter(rowIndex);
        } else {
            // A full load always allocates a fresh array, discarding codes from earlier partial
            // loads, and fills every local row.
            groupIndex = new int[index.rowSize()];
            for (int i = 0; i < index.rowSize(); i++) {
                groupIndex[i] = tableDicIndexReadService.readDicIndex(index.realRow(i));
            }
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
        // The reported field type is always nullable int, regardless of the fieldType given to the
        // constructor; that field is only handed on to filtered views.
        return FieldTypes.createNullable(DataTypes.NULLABLE_INT);
    }

    protected long calMemSize() {
        return this.calMemSize ? SizeOfEngineFactory.buildSizeOfEngine().sizeOf(colReadService) : 0;
    }

    @Override
    public DataColumn filter(int[] retainedRows) {
        // The view keeps this column as its source over a FilterIndex on a DefaultIndex of this
        // column's row count, so its reads come from this column's groupIndex.
        return new SpiderTableDicCacheIndexDataColumn(retainedRows.length, this, fieldType, new FilterIndex(new DefaultIndex(rowSize()), retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        return new SpiderTableDicCacheIndexDataColumn(newRows.length, this, fieldType, new FilterIndex(new DefaultIndex(rowSize()), newRows));
    }

    @Override
    public long getRetainedSize() {
        // Before any load there is no cache to count, and this result is not stored, so it can
        // still change once groupIndex is allocated.
        if (groupIndex == null) {
            return INSTANCE_SIZE + calMemSize();
        }
        if (objectSize == -1) {
            // Each cached code is a four-byte int; for example 1,000 rows add 4,000 bytes on top
            // of the instance size and the optional service size.
            objectSize = (INSTANCE_SIZE + calMemSize() + (groupIndex.length * 4));
        }
        return objectSize;
    }


    @Override
    public int getInt(int row) {
        // Without nulls the stored code is returned as is; otherwise code 0 is reported as -1 and
        // any other code unchanged.
        int gi = groupIndex[row];
        if (noneNull) {
            return gi;
        }
        // dictionary index 0 marks a null value
        if (gi == 0) {
            return -1;
        }
        return gi;
    }

    @Override
    public boolean isNull(int row) {
        // Reads the cached code, so like getInt it needs optimizedLoad to have run; when the
        // dictionary has no nulls every row is reported non-null.
        int gi = groupIndex[row];
        if (noneNull) {
            return false;
        }
        return gi == 0;
    }

    @Override
    public DataColumnEncoding getEncoding() {
        // A new encoding object is built on each call: a nullable wrapper around an int-array
        // encoding, matching the NULLABLE_INT type reported above.
        return new SpiderNullableDataColumnEncoding(new SpiderIntArrayDataColumnEncoding());
    }

}
