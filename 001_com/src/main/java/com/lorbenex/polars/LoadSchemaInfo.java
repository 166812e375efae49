/*
 * Immutable record of a schema name together with a source and a target table space, all three
 * fixed at construction and exposed only through getters.
 */
package com.lorbenex.polars;

public class LoadSchemaInfo {
    private final String fromTableSpace;
    private final String toTableSpace;
    private final String schemaName;

    public LoadSchemaInfo(String fromTableSpace, String toTableSpace, String schemaName) {
        this.fromTableSpace = fromTableSpace;
        this.toTableSpace = toTableSpace;
        this.schemaName = schemaName;
    }

    public String getFromTableSpace() {
        return this.fromTableSpace;
    }

    public String getToTableSpace() {
        return this.toTableSpace;
    }

    public String getSchemaName() {
        return this.schemaName;
    }
}
