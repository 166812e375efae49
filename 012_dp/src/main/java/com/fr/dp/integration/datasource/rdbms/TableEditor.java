/*
 * Mutable builder for a table definition, filled from scratch or by Table.edit from an existing
 * table. Columns are kept in a list, and addColumn replaces a same-named column in its existing
 * slot, so the replacement keeps that column's place in the order. removeColumn also drops the
 * name from the primary key. create fails when no table id is set; otherwise it passes the current
 * lists to TableImpl, which copies them, so the editor can keep changing afterwards.
 */
package com.fr.dp.integration.datasource.rdbms;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a table definition. Columns keep the order they are added in; a column added under a
 * name already present replaces it.
 */
public class TableEditor {

    private TableId tableId;

    private final List<Column> columns = new ArrayList<>();

    private List<String> primaryKeyNames = new ArrayList<>();

    private String defaultCharsetName;

    TableEditor() {
    }

    public TableEditor tableId(TableId tableId) {
        this.tableId = tableId;
        return this;
    }

    public TableId tableId() {
        return tableId;
    }

    public TableEditor addColumn(Column column) {
        for (int i = 0; i < columns.size(); i++) {
            // Names are compared case-sensitively.
            if (columns.get(i).name().equals(column.name())) {
                columns.set(i, column);
                return this;
            }
        }
        columns.add(column);
        return this;
    }

    public TableEditor removeColumn(String name) {
        columns.removeIf(column -> column.name().equals(name));
        // The column is also dropped from the primary key, so a removed column does not stay in
        // the key.
        primaryKeyNames.remove(name);
        return this;
    }

    public List<Column> columns() {
        // Returns the live list; changes made through it skip the replace-by-name rule of
        // addColumn.
        return columns;
    }

    public TableEditor setPrimaryKeyNames(List<String> primaryKeyNames) {
        // The list is copied, so later changes to the caller's list do not reach the editor.
        this.primaryKeyNames = new ArrayList<>(primaryKeyNames);
        return this;
    }

    public TableEditor setDefaultCharsetName(String defaultCharsetName) {
        this.defaultCharsetName = defaultCharsetName;
        return this;
    }

    public Table create() {
        if (tableId == null) {
            throw new IllegalStateException("Unable to create a table without an id");
        }
        return new TableImpl(tableId, columns, primaryKeyNames, defaultCharsetName);
    }
}
