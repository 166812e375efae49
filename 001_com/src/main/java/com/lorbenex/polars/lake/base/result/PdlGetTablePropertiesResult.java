/*
 * Carries a table's property map back to the caller. The map is stored and returned exactly as
 * passed in.
 */
package com.lorbenex.polars.lake.base.result;

import java.util.Map;

/**
 * The properties of a lake table.
 */
public class PdlGetTablePropertiesResult extends PdlStatementResult {
    private final Map<String, String> properties;

    public PdlGetTablePropertiesResult(Map<String, String> properties) {
        this.properties = properties;
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
