package com.fr.dp.integration.datasource.rdbms;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

/**
 * The table definitions a log reader keeps for a database, and for each synced table the columns
 * its records carry. Tables and columns can be limited by filters; a null filter lets everything
 * through. With case-insensitive table ids, lookups ignore the case of catalog, schema and table
 * names.
 */
public class RelationalDatabaseSchema {

    private final Tables tables = new Tables();
    private final Predicate<TableId> tableFilter;
    private final BiPredicate<TableId, String> columnFilter;
    private final boolean tableIdCaseInsensitive;

    protected RelationalDatabaseSchema(Predicate<TableId> tableFilter, BiPredicate<TableId, String> columnFilter,
                                       boolean tableIdCaseInsensitive) {
        this.tableFilter = tableFilter;
        this.columnFilter = columnFilter;
        this.tableIdCaseInsensitive = tableIdCaseInsensitive;
    }

    /**
     * The live table model.
     */
    protected Tables tables() {
        return tables;
    }

    /**
     * Registers the table definition, without the columns the column filter leaves out.
     */
    protected void buildAndRegisterSchema(Table table) {
        if (tableFilter != null && !tableFilter.test(table.id())) {
            return;
        }
        if (columnFilter == null) {
            tables.overwriteTable(table);
            return;
        }
        TableEditor editor = table.edit();
        for (Column column : table.columns()) {
            if (!columnFilter.test(table.id(), column.name())) {
                editor.removeColumn(column.name());
            }
        }
        tables.overwriteTable(editor.create());
    }

    /**
     * Registers the table's columns, in order, as the columns its records carry.
     */
    protected void buildAndRegisterColumnIndex(Table table) {
        if (tableFilter != null && !tableFilter.test(table.id())) {
            return;
        }
        List<TableColumnIndex> index = new ArrayList<>();
        for (Column column : table.columns()) {
            if (columnFilter == null || columnFilter.test(table.id(), column.name())) {
                index.add(new TableColumnIndex(column.name()));
            }
        }
        tables.overwriteColumnIndex(table.id(), index);
    }

    /**
     * The definition of the table, or null.
     */
    public Table schemaFor(TableId tableId) {
        return tables.forTable(resolve(tableId));
    }

    /**
     * The live list of columns the table's records carry.
     */
    public List<TableColumnIndex> columnIndexFor(TableId tableId) {
        return tables.columnIndexFor(resolve(tableId));
    }

    /**
     * The id under which the table is registered: with case-insensitive ids, the registered id
     * equal to this one ignoring case.
     */
    private TableId resolve(TableId tableId) {
        if (!tableIdCaseInsensitive || tableId == null || tables.forTable(tableId) != null) {
            return tableId;
        }
        for (TableId id : tables.tableIds()) {
            if (equalsIgnoreCase(id.catalog(), tableId.catalog()) && equalsIgnoreCase(id.schema(), tableId.schema())
                    && equalsIgnoreCase(id.table(), tableId.table())) {
                return id;
            }
        }
        return tableId;
    }

    private static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : b != null && a.toLowerCase(Locale.ROOT).equals(b.toLowerCase(Locale.ROOT));
    }

    /**
     * One column of a table's records, by name.
     */
    public static class TableColumnIndex {

        private final String name;

        public TableColumnIndex(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
