/*
 * Serializable row for one source table of a task. Besides the location and column list, it holds
 * targetTableId, which points at a PipelineTargetTableEntity id, and per-table sync flags.
 * transformToDBTable turns the three location names into a DBTable.
 */
package com.fr.dp.conf.entity;

import com.fr.dp.conf.bean.PipelineColumnBean;
import com.fr.dp.datasource.meta.DBTable;

import java.io.Serializable;
import java.util.List;

/**
 * A source table of a pipeline task: where it is, its columns, the target table it goes to, and
 * its sync state (full sync finished, invalid, the topic its changes are buffered in).
 */
public class PipelineSourceTableEntity implements Serializable {

    private static final long serialVersionUID = 2389457231975316411L;

    /**
     * PipelineTable2GroupEntity uses this same id as its own id when it ties the table to a group.
     */
    private String id;

    private String database;

    private String schema;

    private String table;

    private List<PipelineColumnBean> columns;

    /**
     * Holds a PipelineTargetTableEntity id, so the table is linked to its target by id and not by
     * object reference.
     */
    private String targetTableId;

    /**
     * Both flags are primitive booleans, so they read false until they are set.
     */
    private boolean fullSyncFinished;

    private boolean invalid;

    /**
     * Name of the topic that buffers this table's changes; null until assigned.
     */
    private String topic;

    public PipelineSourceTableEntity() {
    }

    /**
     * Builds a new DBTable from the current names on every call, so later setter calls change
     * later results.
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

    public String getTargetTableId() {
        return targetTableId;
    }

    public void setTargetTableId(String targetTableId) {
        this.targetTableId = targetTableId;
    }

    public boolean isFullSyncFinished() {
        return fullSyncFinished;
    }

    public void setFullSyncFinished(boolean fullSyncFinished) {
        this.fullSyncFinished = fullSyncFinished;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
