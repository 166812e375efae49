/*
 * Statement naming a catalog and a string-to-string config map for it. Both are stored as given,
 * with no null check and no copy of the map.
 */
package com.lorbenex.polars.lake.base.statement;

import java.util.Map;

public class PdlAlterCatalogStatement extends PdlStatement {
    private final String catalogName;
    private final Map<String, String> config;

    public PdlAlterCatalogStatement(String catalogName, Map<String, String> config) {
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
