/*
 * Immutable, serializable table definition, built by TableEditor.create or directly. The
 * constructor copies the column and key lists into unmodifiable lists, so neither the caller's
 * lists nor an editor that keeps changing can alter it. Changes go through edit, which fills a new
 * TableEditor with the same id, columns, key and charset; that editor's create then yields a new
 * TableImpl. Lookups by name scan the column list, so their cost grows with the number of columns.
 */
package com.fr.dp.integration.datasource.rdbms;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Immutable table definition.
 */
public class TableImpl implements Table, Serializable {

    private static final long serialVersionUID = 1L;

    private final TableId id;

    private final List<Column> columns;

    private final List<String> primaryKeyColumnNames;

    private final String defaultCharsetName;

    public TableImpl(TableId id, List<Column> columns) {
        // Built without a primary key or a charset.
        this(id, columns, Collections.emptyList(), null);
    }

    public TableImpl(TableId id, List<Column> columns, String defaultCharsetName) {
        this(id, columns, Collections.emptyList(), defaultCharsetName);
    }

    public TableImpl(TableId id, List<Column> columns, List<String> primaryKeyColumnNames, String defaultCharsetName) {
        this.id = id;
        // Copying before wrapping matters, because an unmodifiable view alone would still show
        // changes made to the caller's list.
        this.columns = Collections.unmodifiableList(new ArrayList<>(columns));
        this.primaryKeyColumnNames = Collections.unmodifiableList(new ArrayList<>(primaryKeyColumnNames));
        this.defaultCharsetName = defaultCharsetName;
    }

    @Override
    public TableId id() {
        return id;
    }

    @Override
    public List<Column> columns() {
        return columns;
    }

    @Override
    public List<String> primaryKeyColumnNames() {
        return primaryKeyColumnNames;
    }

    @Override
    public List<String> retrieveColumnNames() {
        // Builds a new list on each call, in column order.
        return columns.stream().map(Column::name).collect(Collectors.toList());
    }

    @Override
    public Column columnWithName(String name) {
        for (Column column : columns) {
            // Matching is case-sensitive and returns the first column found; Objects.equals lets a
            // null name match a column whose name is null.
            if (Objects.equals(column.name(), name)) {
                return column;
            }
        }
        return null;
    }

    @Override
    public String defaultCharsetName() {
        return defaultCharsetName;
    }

    @Override
    public TableEditor edit() {
        TableEditor editor = Table.editor().tableId(id);
        // addColumn replaces same-named columns, so a table holding duplicate names comes back
        // with a single entry, in the first one's slot, holding the last definition.
        columns.forEach(editor::addColumn);
        editor.setPrimaryKeyNames(primaryKeyColumnNames);
        editor.setDefaultCharsetName(defaultCharsetName);
        return editor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TableImpl)) {
            return false;
        }
        TableImpl that = (TableImpl) o;
        // Columns are compared as lists through their own equals, so column order matters.
        return Objects.equals(id, that.id) && Objects.equals(columns, that.columns)
                && Objects.equals(primaryKeyColumnNames, that.primaryKeyColumnNames)
                && Objects.equals(defaultCharsetName, that.defaultCharsetName);
    }

    @Override
    public int hashCode() {
        // The hash uses only the id and the columns, a subset of what equals compares, so equal
        // tables always get equal hashes.
        return Objects.hash(id, columns);
    }

    @Override
    public String toString() {
        return id + " " + columns;
    }
}
