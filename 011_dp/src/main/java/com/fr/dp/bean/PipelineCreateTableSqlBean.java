/*
 * Carries what is needed to show a create-table statement for a target table. It holds the
 * connection, database, schema and table names, the column list, a table type string and advanced
 * options. As an AuthEntity it hands out the target connection name as its auth id, and getDBTable
 * combines the three location fields into one DBTable.
 */
package com.fr.dp.bean;

import com.fr.dp.auth.domain.entities.AuthEntity;
import com.fr.dp.conf.bean.PipelineColumnBean;
import com.fr.dp.conf.bean.TargetTableAdvancedConfigBean;
import com.fr.dp.datasource.meta.DBTable;

import java.util.List;

/**
 * 建表SQL展示bean
 */
public class PipelineCreateTableSqlBean implements AuthEntity {

    /**
     * Also returned by getAuthId, so a null here yields a null auth id.
     */
    private String targetConnectionName;
    private String targetTableName;
    private String targetSchema;
    private String targetDatabase;
    private List<PipelineColumnBean> columns;
    private String targetTableType;
    private TargetTableAdvancedConfigBean advancedConfig;

    public String getTargetConnectionName() {
        return targetConnectionName;
    }

    public void setTargetConnectionName(String targetConnectionName) {
        this.targetConnectionName = targetConnectionName;
    }

    public String getTargetTableName() {
        return targetTableName;
    }

    public void setTargetTableName(String targetTableName) {
        this.targetTableName = targetTableName;
    }

    public String getTargetSchema() {
        return targetSchema;
    }

    public void setTargetSchema(String targetSchema) {
        this.targetSchema = targetSchema;
    }

    public String getTargetDatabase() {
        return targetDatabase;
    }

    public void setTargetDatabase(String targetDatabase) {
        this.targetDatabase = targetDatabase;
    }

    /**
     * Built from database, schema and table name, leaving the connection out. Any of the three is
     * null if its setter was never called, and such a null is passed on unchanged.
     */
    public DBTable getDBTable() {
        return DBTable.ofDBTable(targetDatabase,targetSchema,targetTableName);
    }

    public List<PipelineColumnBean> getColumns() {
        return columns;
    }

    public void setColumns(List<PipelineColumnBean> columns) {
        this.columns = columns;
    }

    public String getTargetTableType() {
        return targetTableType;
    }

    public void setTargetTableType(String targetTableType) {
        this.targetTableType = targetTableType;
    }

    public TargetTableAdvancedConfigBean getAdvancedConfig() {
        return advancedConfig;
    }

    public void setAdvancedConfig(TargetTableAdvancedConfigBean advancedConfig) {
        this.advancedConfig = advancedConfig;
    }

    @Override
    public String getAuthId() {
        return this.targetConnectionName;
    }
}
