/*
 * Describes a schema by its table space, name, type and a string property map; instances come only
 * from the static create factory because the constructor is private.
 */
package com.lorbenex.polars;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SchemaDescription {

    private static final Logger LOGGER = LoggerFactory.getLogger(SchemaDescription.class);
    private final String tableSpaceName;
    private final String schemaName;
    private final String schemaType;
    private final Map<String, String> properties;

    private SchemaDescription(String tableSpaceName, String schemaName, String schemaType, Map<String, String> properties) {
        this.tableSpaceName = tableSpaceName;
        this.schemaName = schemaName;
        this.schemaType = schemaType;
        // The map reference is kept as given, so getProperties returns the caller's own map and
        // later changes made through it show up here; a null map stays null.
        this.properties = properties;
    }

    public static SchemaDescription create(String tableSpaceName, String schemaName, String schemaType, Map<String, String> properties) {
        return new SchemaDescription(tableSpaceName, schemaName, schemaType, properties);
    }

    public String getSchemaName() {
        return this.schemaName;
    }

    public String getTableSpaceName() {
        return this.tableSpaceName;
    }

    public String getSchemaType() {
        return this.schemaType;
    }

    public Map<String, String> getProperties() {
        return this.properties;
    }
}
