package com.fr.dp.integration.datasource.rdbms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The table definitions of a source, by id. Thread-safe.
 */
public class Tables {

    private final Map<TableId, Table> tablesById = new LinkedHashMap<>();

    /**
     * Columns delivered in the records of each table, in record order.
     */
    private final Map<TableId, List<RelationalDatabaseSchema.TableColumnIndex>> columnIndexById = new LinkedHashMap<>();

    public Tables() {
    }

    private Tables(Tables other) {
        this.tablesById.putAll(other.tablesById);
        other.columnIndexById.forEach((id, index) -> this.columnIndexById.put(id, new ArrayList<>(index)));
    }

    /**
     * The definition of the table, or null.
     */
    public synchronized Table forTable(TableId tableId) {
        return tablesById.get(tableId);
    }

    public synchronized Table forTable(String catalog, String schema, String table) {
        return forTable(new TableId(catalog, schema, table));
    }

    public synchronized Set<TableId> tableIds() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(tablesById.keySet()));
    }

    /**
     * Stores the definition in place of any definition of the same table; returns the previous one.
     */
    public synchronized Table overwriteTable(Table table) {
        return tablesById.put(table.id(), table);
    }

    /**
     * Removes the table; returns its definition, or null.
     */
    public synchronized Table removeTable(TableId tableId) {
        columnIndexById.remove(tableId);
        return tablesById.remove(tableId);
    }

    public synchronized Table renameTable(TableId existingTableId, TableId newTableId) {
        Table existing = tablesById.remove(existingTableId);
        if (existing == null) {
            return null;
        }
        Table renamed = existing.edit().tableId(newTableId).create();
        tablesById.put(newTableId, renamed);
        List<RelationalDatabaseSchema.TableColumnIndex> columnIndex = columnIndexById.remove(existingTableId);
        if (columnIndex != null) {
            columnIndexById.put(newTableId, columnIndex);
        }
        return renamed;
    }

    /**
     * The live list of columns delivered for the table; a table without one gets an empty list.
     */
    public synchronized List<RelationalDatabaseSchema.TableColumnIndex> columnIndexFor(TableId tableId) {
        return columnIndexById.computeIfAbsent(tableId, id -> new ArrayList<>());
    }

    public synchronized void overwriteColumnIndex(TableId tableId, List<RelationalDatabaseSchema.TableColumnIndex> columnIndex) {
        columnIndexById.put(tableId, new ArrayList<>(columnIndex));
    }

    public synchronized int size() {
        return tablesById.size();
    }

    public synchronized void clear() {
        tablesById.clear();
        columnIndexById.clear();
    }

    /**
     * A copy holding the same (immutable) table definitions.
     */
    @Override
    public synchronized Tables clone() {
        return new Tables(this);
    }

    @Override
    public synchronized String toString() {
        return tablesById.values().toString();
    }
}
