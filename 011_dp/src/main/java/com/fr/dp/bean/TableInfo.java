/*
 * Value holder for a table's database, schema and table name that converts itself to a DBTable and
 * derives from that the id used by stored pipeline rows; @JsonIgnore keeps that derived id out of
 * Jackson output.
 */
package com.fr.dp.bean;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.utils.PipelineTaskUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Database, schema and table name of a table; any part may be null.
 */
public class TableInfo {

    private String databaseName;

    private String schemaName;

    private String tableName;

    public TableInfo() {
    }

    public TableInfo(String databaseName, String schemaName, String tableName) {
        this.databaseName = databaseName;
        this.schemaName = schemaName;
        this.tableName = tableName;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Builds a new DBTable on each call and passes null parts straight through.
     */
    public DBTable getDBTable() {
        return DBTable.ofDBTable(databaseName, schemaName, tableName);
    }

    /**
     * The id a pipeline task's stored rows give this table, taken from its full name.
     */
    @JsonIgnore
    public String getTableId() {
        // The id depends only on DBTable's full name, so two TableInfo objects with the same three
        // names give the same id.
        return PipelineTaskUtils.getTableDtoId(getDBTable().getFullName());
    }

    @Override
    public String toString() {
        // Null parts print as the text null.
        return "TableInfo{databaseName=" + databaseName + ", schemaName=" + schemaName + ", tableName=" + tableName + "}";
    }
}
