/*
 * Statement naming a schema within a catalog, plus a string meta map for it. All three values are
 * kept as passed, the map by reference. No field is validated, so empty or null names reach
 * whatever runs the statement.
 */
package com.lorbenex.polars.lake.base.statement;

import java.util.Map;

public class PdlCreateSchemaIfNotExistedStatement extends PdlStatement {
    private final String catalogName;
    private final String schemaName;
    private final Map<String, String> meta;

    public PdlCreateSchemaIfNotExistedStatement(String catalogName, String schemaName, Map<String, String> meta) {
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.meta = meta;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public Map<String, String> getMeta() {
        return meta;
    }
}
