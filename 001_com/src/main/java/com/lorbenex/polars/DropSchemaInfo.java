/*
 * Immutable holder of a table space name, a schema name and a dropInfo string, set once in the
 * constructor and read back through getters; the class has no other behavior.
 */
package com.lorbenex.polars;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DropSchemaInfo {

    private static final Logger LOGGER = LoggerFactory.getLogger(DropSchemaInfo.class);
    private final String tableSpaceName;
    private final String schemaName;
    private final String dropInfo;

    public DropSchemaInfo(String tableSpaceName, String schemaName, String dropInfo){
        this.schemaName = schemaName;
        this.dropInfo = dropInfo;
        this.tableSpaceName = tableSpaceName;
    }

    public String getTableSpaceName() {
        return this.tableSpaceName;
    }

    public String getSchemaName() {
        return this.schemaName;
    }

    public String getDropInfo() {
        return this.dropInfo;
    }

}
