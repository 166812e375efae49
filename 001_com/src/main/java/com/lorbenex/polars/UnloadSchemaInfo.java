/*
 * Immutable holder of a table space name, a schema name and an unload info string, all set once in
 * the constructor and read through getters; the class has no other behavior.
 */
package com.lorbenex.polars;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnloadSchemaInfo {

    private static final Logger LOGGER = LoggerFactory.getLogger(UnloadSchemaInfo.class);
    private final String tableSpaceName;
    private final String schemaName;
    private final String unloadInfo;

    public UnloadSchemaInfo(String tableSpaceName, String schemaName, String unloadInfo){
        this.schemaName = schemaName;
        this.unloadInfo = unloadInfo;
        this.tableSpaceName = tableSpaceName;
    }

    public String getTableSpaceName() {
        return this.tableSpaceName;
    }

    public String getSchemaName() {
        return this.schemaName;
    }

    public String getUnloadInfo() {
        return this.unloadInfo;
    }

}
