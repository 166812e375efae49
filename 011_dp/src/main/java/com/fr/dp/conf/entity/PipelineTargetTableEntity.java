/*
 * Serializable row for one target table of a task, which PipelineSourceTableEntity.targetTableId
 * and PipelineMapConfigEntity.targetId refer to by id. It holds the location, the column list and
 * how the table is obtained: toTableMode, advanced config, table type and comment.
 * transformToDBTable turns the location into a DBTable.
 */
package com.fr.dp.conf.entity;

import com.fr.dp.conf.bean.PipelineColumnBean;
import com.fr.dp.conf.bean.TargetTableAdvancedConfigBean;
import com.fr.dp.config.domain.entities.bean.ToTableMode;
import com.fr.dp.datasource.meta.DBTable;

import java.io.Serializable;
import java.util.List;

/**
 * A target table of a pipeline task: where it is, its columns, whether it is created or exists,
 * and how it is created (advanced config, table type, comment).
 */
public class PipelineTargetTableEntity implements Serializable {

    private static final long serialVersionUID = -2702219834717761307L;

    private String id;

    private String database;

    private String schema;

    private String table;

    /**
     * Uses the same column bean type as the source and group entities and holds the list that was
     * passed in.
     */
    private List<PipelineColumnBean> columns;

    /**
     * A new object starts as AUTO_CREATE until setToTableMode is called.
     */
    private ToTableMode toTableMode = ToTableMode.AUTO_CREATE;

    /**
     * Null until set; this class supplies no default.
     */
    private TargetTableAdvancedConfigBean advancedConfig;

    /**
     * Type and comment are kept as plain strings and stored without checks.
     */
    private String toTableType;

    private String toTableComment;

    public PipelineTargetTableEntity() {
    }

    /**
     * Builds a fresh DBTable from the three names each time; nothing is cached, so the result
     * follows later setter calls.
     */
    public DBTable transformToDBTable() {
        return DBTable.ofDBTable(database, schema, table);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public List<PipelineColumnBean> getColumns() {
        return columns;
    }

    public void setColumns(List<PipelineColumnBean> columns) {
        this.columns = columns;
    }

    public ToTableMode getToTableMode() {
        return toTableMode;
    }

    public void setToTableMode(ToTableMode toTableMode) {
        this.toTableMode = toTableMode;
    }

    public TargetTableAdvancedConfigBean getAdvancedConfig() {
        return advancedConfig;
    }

    public void setAdvancedConfig(TargetTableAdvancedConfigBean advancedConfig) {
        this.advancedConfig = advancedConfig;
    }

    public String getToTableType() {
        return toTableType;
    }

    public void setToTableType(String toTableType) {
        this.toTableType = toTableType;
    }

    public String getToTableComment() {
        return toTableComment;
    }

    public void setToTableComment(String toTableComment) {
        this.toTableComment = toTableComment;
    }
}
