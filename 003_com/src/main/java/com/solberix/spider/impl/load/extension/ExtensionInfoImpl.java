/*
 * Immutable value holding the table name, table directory and update type passed to extension
 * hooks. Equality and hash ignore the update type, so two infos for one table with different
 * update types are equal and collide as set or map keys.
 */
package com.solberix.spider.impl.load.extension;

import com.solberix.spider.api.UpdateType;

import java.util.Objects;

public class ExtensionInfoImpl implements ExtensionInfo {
    private final String tableName;
    private final String tableDirectory;
    private final UpdateType type;

    public ExtensionInfoImpl(String tableName, String tableDirectory, UpdateType type) {
        this.tableName = tableName;
        this.tableDirectory = tableDirectory;
        this.type = type;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public String getTableDirectory() {
        return tableDirectory;
    }

    @Override
    public UpdateType getUpdateType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rules out subclasses, so a subclass instance never equals a base
        // instance with the same fields.
        if (o == null || getClass() != o.getClass()) return false;
        ExtensionInfoImpl that = (ExtensionInfoImpl) o;
        // For example, name t, directory d with one update type equals name t, directory d with
        // another update type.
        return Objects.equals(tableName, that.tableName) && Objects.equals(tableDirectory, that.tableDirectory);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tableName, tableDirectory);
    }
}
