/*
 * Fluent builder that fills a Configuration with one column's mapping attributes under fixed
 * string keys. newColumn must be called first, because it creates the Configuration that every
 * w-method writes into. build hands back that same object. To start another column, call newColumn
 * again so later writes do not land in the column already built.
 */
package com.fr.dp.integration.configuration.writer;

import com.fr.dp.util.Configuration;

public class ColumnMapperBuilder {

    /**
     * Null until newColumn runs. Calling any w-method before that throws NullPointerException.
     */
    protected Configuration column;

    /**
     * Replaces the current Configuration with a new default one. The builder then no longer refers
     * to the previous column.
     */
    public ColumnMapperBuilder newColumn() {
        column = Configuration.newDefault();
        return this;
    }


    public ColumnMapperBuilder wSourceName(String sourceName) {
        column.set("sourceName", sourceName);
        return this;
    }

    public ColumnMapperBuilder wTargetName(String targetName) {
        column.set("targetName", targetName);
        return this;
    }

    public ColumnMapperBuilder wTargetType(int targetType) {
        column.set("targetType", targetType);
        return this;
    }

    public ColumnMapperBuilder wPrecision(int precision) {
        column.set("precision", precision);
        return this;
    }

    public ColumnMapperBuilder wScale(int scale) {
        column.set("scale", scale);
        return this;
    }

    public ColumnMapperBuilder wPrimary(boolean primary) {
        column.set("primary", primary);
        return this;
    }

    /**
     * Stored under the key logicalPk, not logicalPrimary, so readers must look it up by that key.
     */
    public ColumnMapperBuilder wLogicalPrimary(boolean logicalPk) {
        column.set("logicalPk", logicalPk);
        return this;
    }

    public ColumnMapperBuilder wTypeName(String typeName) {
        column.set("typeName", typeName);
        return this;
    }

    public ColumnMapperBuilder wDialectTypeName(String dialectTypeName) {
        column.set("dialectTypeName", dialectTypeName);
        return this;
    }


    public ColumnMapperBuilder wNullable(boolean nullable) {
        column.set("nullable",nullable);
        return this;
    }

    public ColumnMapperBuilder wComment(String comment) {
        column.set("comment", comment);
        return this;
    }

    /**
     * Returns the builder's own Configuration reference. Until newColumn replaces it, later
     * w-calls write into the object already returned.
     */
    public Configuration build() {
        return column;
    }



}
