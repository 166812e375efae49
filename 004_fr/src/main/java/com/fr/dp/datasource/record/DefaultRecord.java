/*
 * Keeps a row as an ordered, growable list of columns and tracks two running totals, byte size and
 * estimated memory, which each add or replace adjusts by the column's own sizes. An optional
 * column-index array projects the row: getColumnByIndex maps through it, and setting it recomputes
 * the byte size over the selected columns only. Slots may hold null, either from padding when a
 * column is set past the end or from out-of-range picks in a projected clone, and null slots add
 * nothing to either total.
 */
package com.fr.dp.datasource.record;

import com.fr.dp.exception.DataIntegrationErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.ClassSize;
import com.fr.dp.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class DefaultRecord implements Record, Serializable {
    private static final long serialVersionUID = 0L;

    private static final int RECORD_AVERAGE_COLUMN_NUMBER = 16;

    private final List<Column> columns;

    private int byteSize;

    /**
     * The memory estimate starts at the record header size and grows by each column's memory size.
     */
    private int memorySize = ClassSize.DefaultRecordHead;

    /**
     * Null means no projection; when it is set, position i in getColumnByIndex reads column
     * columnIndex[i].
     */
    private int[] columnIndex;

    public DefaultRecord() {
        this.columns = new ArrayList<Column>(RECORD_AVERAGE_COLUMN_NUMBER);
    }

    @Override
    public void addColumn(Column column) {
        columns.add(column);
        incrByteSize(column);
    }

    @Override
    public Column getColumn(int i) {
        // Out-of-range indexes return null instead of throwing, and the size helpers and projected
        // cloning rely on this.
        if (i < 0 || i >= columns.size()) {
            return null;
        }
        return columns.get(i);
    }

    @Override
    public void setColumn(int i, final Column column) {
        if (i < 0) {
            throw FineDPException.asException(DataIntegrationErrorCode.ARGUMENT_ERROR, String.format("column index[%d] must >=0 .", i));
        }
        if (i >= columns.size()) {
            // Pads with null slots so that index i exists; for example, with 2 columns,
            // setColumn(4, c) pads up to size 5 before it replaces slot 4.
            expandCapacity(i + 1);
        }

        // The old column's sizes come off before the new column's sizes go on, so the totals keep
        // matching the current slots.
        decrByteSize(getColumn(i));
        this.columns.set(i, column);
        incrByteSize(getColumn(i));
    }

    @Override
    public void setColumnIndex(int[] columnIndex) {
        this.columnIndex = columnIndex;
        // Only byteSize is rebuilt from the projected columns, so byte sizes 8, 5, 8 with index
        // [0, 2] give 16, while memorySize still counts every column.
        this.byteSize = 0;
        for (int index : this.columnIndex) {
            Column column = getColumn(index);
            this.byteSize += (column == null ? 0 : column.getByteSize());
        }
    }

    @Override
    public Column getColumnByIndex(int i) {
        if (this.columnIndex == null) {
            return getColumn(i);
        }

        // The index array itself is not bounds-checked, so i must be below columnIndex.length.
        return getColumn(this.columnIndex[i]);
    }

    @Override
    public String toString() {
        Map<String, Object> json = new HashMap<String, Object>();
        json.put("size", this.getColumnNumber());
        json.put("data", this.columns);
        return JsonUtil.toJsonString(json);
    }

    @Override
    public int getColumnNumber() {
        return this.columns.size();
    }

    @Override
    public int getByteSize() {
        return byteSize;
    }

    @Override
    public Stream<Column> steamOf() {
        return this.columns.stream();
    }

    @Override
    public int getMemorySize() {
        return memorySize;
    }

    @Override
    public List<Column> getColumns() {
        return this.columns;
    }

    private void decrByteSize(final Column column) {
        if (null == column) {
            return;
        }
        this.byteSize -= column.getByteSize();
        this.memorySize -= column.getMemorySize();
    }

    private void incrByteSize(final Column column) {
        if (null == column) {
            return;
        }

        this.byteSize += column.getByteSize();
        this.memorySize += column.getMemorySize();
    }

    private void expandCapacity(int totalSize) {
        if (totalSize <= 0) {
            return;
        }

        int needToExpand = totalSize - this.columns.size();
        while (needToExpand-- > 0) {
            this.columns.add(null);
        }
    }

    private Record cloneColumns() {
        Record record = new DefaultRecord();
        // Copies the column references rather than the columns and takes the totals as they are;
        // the projection array is not carried over.
        record.getColumns().addAll(this.columns);

        ((DefaultRecord) record).byteSize = this.byteSize;
        ((DefaultRecord) record).memorySize = this.memorySize;
        return record;
    }

    @Override
    public Record cloneColumns(List<Integer> columnIndex) {
        // When the list selects every column in original order, a full copy is returned.
        if (columnIndex.size() == this.columns.size() && isOriginalOrder(columnIndex)) {
            return cloneColumns();
        }

        // The new record starts with empty totals and rebuilds them through addColumn; for
        // example, picks [2, 0] add column 2 and then column 0, and an out-of-range pick adds a
        // null slot.
        Record record = new DefaultRecord();
        for (int index : columnIndex) {
            record.addColumn(getColumn(index));
        }

        return record;
    }

    private boolean isOriginalOrder(List<Integer> columnIndex) {
        for (int i = 0; i < columnIndex.size(); i++) {
            // Each Integer is unboxed before the comparison, so the check is by value rather than
            // by reference.
            if (columnIndex.get(i) != i) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Record cloneRecord() {
        return cloneColumns();
    }

}
