/*
 * Holds one property update as plain values: catalog, schema and table name, plus the properties
 * to change. Each is stored as passed, with no checks, and read back through getters.
 */
package com.lorbenex.polars.lake.base.statement;

import java.util.Map;

/**
 * Sets the given properties on a lake table; the catalog is named by the table space.
 */
public class PdlUpdatePropertiesStatement extends PdlStatement {
    private final String catalog;
    private final String schemaName;
    private final String tableName;
    /**
     * Keys and values to set. The reference is kept as given, so later changes the caller makes to
     * the map show through the getter.
     */
    private final Map<String, String> needChangeProperties;

    public PdlUpdatePropertiesStatement(String catalog, String schemaName, String tableName, Map<String, String> needChangeProperties) {
        this.catalog = catalog;
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.needChangeProperties = needChangeProperties;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getTableName() {
        return tableName;
    }

    public Map<String, String> getNeedChangeProperties() {
        return needChangeProperties;
    }
}
