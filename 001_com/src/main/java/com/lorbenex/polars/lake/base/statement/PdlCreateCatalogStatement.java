/*
 * Statement naming a new catalog and its string-to-string config. Both are stored as given; the
 * map is neither copied nor checked for null.
 */
package com.lorbenex.polars.lake.base.statement;

import java.util.Map;

public class PdlCreateCatalogStatement extends PdlStatement {
    private final String catalogName;
    private final Map<String, String> config;

    public PdlCreateCatalogStatement(String catalogName, Map<String, String> config) {
        this.catalogName = catalogName;
        this.config = config;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public Map<String, String> getConfig() {
        return config;
    }
}
