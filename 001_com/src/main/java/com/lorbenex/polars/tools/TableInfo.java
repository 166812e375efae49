/*
 * Pairs a table identity with a column array taken from a snapshot table. createBase uses the
 * snapshot's origin columns, while createAll uses getAllColumns. Equality and hashing rely on the
 * identity alone, so two infos for the same identity with different column sets compare equal.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableInfo {
    private static final Logger LOGGER = LoggerFactory.getLogger(TableInfo.class);
    private final TableIdentity identity;
    private final Column[] columns;
    public TableInfo(TableIdentity identity, Column[] columns) {
        this.identity = identity;
        this.columns = columns;
    }

    public static TableInfo createBase(SnapTable snapTable){
        // The identity is built with TableIdentity.create(SnapTable), so its schema is
        // "default_schema".
        return new TableInfo(TableIdentity.create(snapTable),snapTable.originColumns);
    }

    public static TableInfo createAll(SnapTable snapTable){
        return new TableInfo(TableIdentity.create(snapTable),snapTable.getAllColumns());
    }

    public TableIdentity getIdentity() {
        return identity;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TableInfo tableInfo = (TableInfo) o;
        return Objects.equals(identity, tableInfo.identity);
    }

    @Override
    public int hashCode() {
        return Objects.hash(identity);
    }

    public Column[] getColumns() {
        // Returns the array stored by the constructor, not a copy, so changes to its elements are
        // seen by every holder.
        return columns;
    }
}
