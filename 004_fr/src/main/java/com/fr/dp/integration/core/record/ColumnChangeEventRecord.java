package com.fr.dp.integration.core.record;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Columns of a source table were added, dropped or changed. Columns are matched by name; a
 * column present on both sides is changed when its definition differs. The added and dropped
 * lists are live: callers may remove entries they do not sync.
 */
public class ColumnChangeEventRecord extends SchemaChangeEventRecord {

    private static final long serialVersionUID = 1L;

    private final List<DialectMetaColumn> addedColumns = new ArrayList<>();

    private final List<DialectMetaColumn> droppedColumns = new ArrayList<>();

    private final List<ChangedColumn> changedColumns = new ArrayList<>();

    /**
     * Indexes (in the list of all changed columns) removed by the caller.
     */
    private final Set<Integer> removedChangedIndexes = new HashSet<>();

    public ColumnChangeEventRecord(DBTable sourceDBTable, List<DialectMetaColumn> beforeColumns,
                                   List<DialectMetaColumn> afterColumns) {
        super(SchemaChangeType.COLUMN_CHANGE, sourceDBTable);
        Map<String, DialectMetaColumn> before = new LinkedHashMap<>();
        if (beforeColumns != null) {
            for (DialectMetaColumn column : beforeColumns) {
                before.put(column.getName(), column);
            }
        }
        Map<String, DialectMetaColumn> after = new LinkedHashMap<>();
        if (afterColumns != null) {
            for (DialectMetaColumn column : afterColumns) {
                after.put(column.getName(), column);
            }
        }
        for (DialectMetaColumn column : after.values()) {
            DialectMetaColumn old = before.get(column.getName());
            if (old == null) {
                addedColumns.add(column);
            } else if (!old.equals(column)) {
                changedColumns.add(new ChangedColumn(old, column));
            }
        }
        for (DialectMetaColumn column : before.values()) {
            if (!after.containsKey(column.getName())) {
                droppedColumns.add(column);
            }
        }
    }

    public List<DialectMetaColumn> getAddedColumns() {
        return addedColumns;
    }

    public List<DialectMetaColumn> getDroppedColumns() {
        return droppedColumns;
    }

    /**
     * The changed columns still kept, in the order of the columns after the change.
     */
    public List<ChangedColumn> getChangedColumns() {
        List<ChangedColumn> result = new ArrayList<>();
        for (int i = 0; i < changedColumns.size(); i++) {
            if (!removedChangedIndexes.contains(i)) {
                result.add(changedColumns.get(i));
            }
        }
        return result;
    }

    /**
     * Drops a changed column from the record. The index is the column's position among all
     * changed columns found, so removing while walking that list keeps the later indexes valid.
     */
    public void removeChangedColumnByIndex(int index) {
        if (index < 0 || index >= changedColumns.size()) {
            throw new IndexOutOfBoundsException("changed column index " + index);
        }
        removedChangedIndexes.add(index);
    }

    /**
     * The kept changed columns as they are after the change.
     */
    public List<DialectMetaColumn> getOrgineChangedColumns() {
        List<DialectMetaColumn> result = new ArrayList<>();
        for (ChangedColumn changedColumn : getChangedColumns()) {
            result.add(changedColumn.getAfter());
        }
        return result;
    }

    /**
     * The kept changed columns as they were before the change, in the same order.
     */
    public List<DialectMetaColumn> getBeforeChangeColumns() {
        List<DialectMetaColumn> result = new ArrayList<>();
        for (ChangedColumn changedColumn : getChangedColumns()) {
            result.add(changedColumn.getBefore());
        }
        return result;
    }

    public boolean isEmpty() {
        return addedColumns.isEmpty() && droppedColumns.isEmpty() && getChangedColumns().isEmpty();
    }
}
