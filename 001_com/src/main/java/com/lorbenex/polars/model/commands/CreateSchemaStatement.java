/*
 * Requests a new schema in a tablespace, with a schema type name and extra properties.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.model.TableSpaceDDLStatement;

import java.util.Properties;

public class CreateSchemaStatement extends TableSpaceDDLStatement {

    public static final String SCHEMA_TYPE_NAME = "typename";

    private final String schemaName;
    private final String schemaTypeName;
    private final Properties properties;

    /**
     * None of the arguments is checked; null values, including the properties, are stored as
     * given.
     */
    public CreateSchemaStatement(String tableSpace, String schemaName, String schemaTypeName, Properties properties) {
        super(tableSpace);
        this.schemaName = schemaName;
        this.schemaTypeName = schemaTypeName;
        this.properties = properties;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getSchemaTypeName() {
        return schemaTypeName;
    }

    public Properties getProperties() {
        return properties;
    }

}
