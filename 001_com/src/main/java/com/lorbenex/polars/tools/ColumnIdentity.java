/*
 * Pairs a TableIdentity with a resolved Column to name one column of a snapshot table; equality,
 * hashing and the table.column text are all derived from those two parts.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ColumnIdentity {
    private static final Logger LOGGER = LoggerFactory.getLogger(ColumnIdentity.class);
    private final TableIdentity tableIdentity;
    private final Column column;


    public ColumnIdentity(TableIdentity tableIdentity, Column column) {
        this.tableIdentity = tableIdentity;
        this.column = column;
    }

    /**
     * Looks the column up by name and fails through checkArgument, naming the column and the
     * table, when the table has no such column.
     */
    public static ColumnIdentity create(SnapTable table, String column) {
        Optional<Column> tableColumn = table.getColumn(column);
        Preconditions.checkArgument(tableColumn.isPresent(),
                "Column:[%s] not exist in table:[%s]", column, table);
        return new ColumnIdentity(TableIdentity.create(table), tableColumn.get());
    }

    /**
     * Resolves again by name, so the stored Column is the table's own instance rather than the one
     * passed in, and a column the table lacks is rejected.
     */
    public static ColumnIdentity create(SnapTable table, Column column) {
        return create(table, column.name);
    }

    public TableIdentity getTableIdentity() {
        return tableIdentity;
    }

    public Column getColumn() {
        return column;
    }

    @Override
    public String toString() {
        return tableIdentity.toString() + "." + column.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ColumnIdentity that = (ColumnIdentity) o;
        return Objects.equals(tableIdentity, that.tableIdentity) &&
                Objects.equals(column, that.column);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tableIdentity, column);
    }

}
