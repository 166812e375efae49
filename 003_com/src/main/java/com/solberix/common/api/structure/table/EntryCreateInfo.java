/*
 * Records which connection and database table a table entry is created from. Both fields are plain
 * strings, so clone, equals and hashCode cover the whole state.
 */
package com.solberix.common.api.structure.table;

import com.solberix.common.api.structure.Structure;
import com.fr.stable.AssistUtils;

/**
 * How a table entry is created in the engine: the connection and the database table it is read
 * from.
 */
public class EntryCreateInfo implements Structure {
    private String connectionName;
    private String dbTableName;

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public String getDbTableName() {
        return dbTableName;
    }

    public void setDbTableName(String dbTableName) {
        this.dbTableName = dbTableName;
    }

    @Override
    public EntryCreateInfo clone() {
        // The copy is filled through the setters; the strings are immutable, which meets the
        // Structure rule that a clone shares no mutable state.
        EntryCreateInfo clone = new EntryCreateInfo();
        clone.setConnectionName(connectionName);
        clone.setDbTableName(dbTableName);
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        // Both the connection name and the table name must match; the instanceof test also makes
        // equals(null) false.
        return o instanceof EntryCreateInfo
                && AssistUtils.equals(connectionName, ((EntryCreateInfo) o).connectionName)
                && AssistUtils.equals(dbTableName, ((EntryCreateInfo) o).dbTableName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(connectionName, dbTableName);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
