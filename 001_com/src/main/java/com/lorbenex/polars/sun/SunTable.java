/*
 * Configures and runs the export or import of one table through a shared SunBase. Callers set the
 * table name, and optionally the tablespace and schema, through chained setters. Each doExport or
 * doImport then writes the three names into SunBase as parameters and delegates the work together
 * with the DBManagerService.
 */
package com.lorbenex.polars.sun;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 实现单个表导入导出功能
 *
 */
public class SunTable {
    private static final Logger LOGGER = LoggerFactory.getLogger(SunTable.class);
    private final DBManagerService dbManagerService;
    private final SunBase sunBase;

    /**
     * Defaults apply when setTableSpaceName or setSchemaName is not called. tableName has no
     * default and must be set before any export or import.
     */
    private String tableSpace = "default_ts";
    private String schema = "default_schema";
    private String tableName;


    public SunTable(DBManagerService dbManagerService, SunBase sunBase) {
        this.dbManagerService = dbManagerService;
        this.sunBase = sunBase;
    }

    /**
     * Writes under the keys that SunTools.getTableIdentifier reads back. It runs on every export
     * and import, so setter changes made between runs reach the shared SunBase.
     */
    private void setParameter() {
        sunBase.addParameter("tableSpaceName", tableSpace);
        sunBase.addParameter("schemaName", schema);
        sunBase.addParameter("tableName", tableName);
    }


    public SunTable setTableName(String tableName) {
        this.tableName = tableName;
        return this;

    }

    public SunTable setTableSpaceName(String name) {
        this.tableSpace = name;
        return this;
    }

    public SunTable setSchemaName(String name) {
        this.schema = name;
        return this;
    }

    /**
     * 导出表
     */
    public File doExport(String name) {
        Preconditions.checkNotNull(tableName, "The tableName is null");
        setParameter();
        return sunBase.doExport(dbManagerService, name);
    }

    /**
     * Uses the table name as the export name and discards the returned File. If no name was set,
     * the check in doExport(String) rejects the call.
     */
    public void doExport() {
        doExport(tableName);
    }


    public void doImport(File target) {
        Preconditions.checkNotNull(tableName, "The tableName is null");
        setParameter();
        sunBase.doImport(dbManagerService, target);
    }
}
