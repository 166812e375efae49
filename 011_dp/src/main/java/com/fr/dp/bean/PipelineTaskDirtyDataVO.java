/*
 * Holds per-table monitoring data for a pipeline task: source location and id, whether the full
 * load has finished, read and write times, and dirty and queued counts. The constructor derives
 * syncStatus from fullFinished and stores a localisation key rather than display text. Every field
 * stays settable afterwards, so syncStatus and fullFinished can be changed separately and stop
 * agreeing.
 */
package com.fr.dp.bean;

public class PipelineTaskDirtyDataVO {
    private String sourceDb;
    private String sourceSchema;
    private String sourceTable;
    private String sourceTableId;
    private String syncStatus;
    private boolean fullFinished;//全量是否完成
    private long lastReadTime;//上次读取数据时间
    private long lastWriteTime;//上次更新数据时间
    /**
     * Kept apart from lastReadTime even though the trailing comments read alike; the constructor
     * fills each from its own argument, and the same holds for lastMassageWriteTime and
     * lastWriteTime.
     */
    private long lastMassageReadTime;//上次读取数据时间
    private long lastMassageWriteTime;//上次更新数据时间
    /**
     * Taken as passed to the constructor; nothing here checks it against queueNum or rejects
     * negative values.
     */
    private long dirtyNum;
    private long queueNum;

    public PipelineTaskDirtyDataVO(String sourceDb, String sourceSchema, String sourceTable, String sourceTableId,
                                   boolean fullFinished, long lastReadTime, long lastWriteTime,
                                   long lastMassageReadTime, long lastMassageWriteTime,
                                   long dirtyNum, long queueNum) {
        this.sourceDb = sourceDb;
        this.sourceSchema = sourceSchema;
        this.sourceTable = sourceTable;
        this.sourceTableId = sourceTableId;
        // Picks the key from fullFinished: true gives the Sync_Increment key and false the
        // Sync_Full key. For example, a table whose full load is done gets the incremental key.
        this.syncStatus = fullFinished ?
                "Dec-Fdl_Pipeline_Task_Monitor_Sync_Increment"
                : "Dec-Fdl_Pipeline_Task_Monitor_Sync_Full";
        this.fullFinished = fullFinished;
        this.lastReadTime = lastReadTime;
        this.lastWriteTime = lastWriteTime;
        this.lastMassageReadTime = lastMassageReadTime;
        this.lastMassageWriteTime = lastMassageWriteTime;
        this.dirtyNum = dirtyNum;
        this.queueNum = queueNum;
    }

    public String getSourceDb() {
        return sourceDb;
    }

    public void setSourceDb(String sourceDb) {
        this.sourceDb = sourceDb;
    }

    public String getSourceSchema() {
        return sourceSchema;
    }

    public void setSourceSchema(String sourceSchema) {
        this.sourceSchema = sourceSchema;
    }

    public String getSourceTable() {
        return sourceTable;
    }

    public void setSourceTable(String sourceTable) {
        this.sourceTable = sourceTable;
    }

    public String getSourceTableId() {
        return sourceTableId;
    }

    public void setSourceTableId(String sourceTableId) {
        this.sourceTableId = sourceTableId;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    /**
     * Replaces the value derived in the constructor without touching fullFinished.
     */
    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public boolean isFullFinished() {
        return fullFinished;
    }

    public void setFullFinished(boolean fullFinished) {
        this.fullFinished = fullFinished;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public long getLastWriteTime() {
        return lastWriteTime;
    }

    public void setLastWriteTime(long lastWriteTime) {
        this.lastWriteTime = lastWriteTime;
    }

    public long getLastMassageReadTime() {
        return lastMassageReadTime;
    }

    public void setLastMassageReadTime(long lastMassageReadTime) {
        this.lastMassageReadTime = lastMassageReadTime;
    }

    public long getLastMassageWriteTime() {
        return lastMassageWriteTime;
    }

    public void setLastMassageWriteTime(long lastMassageWriteTime) {
        this.lastMassageWriteTime = lastMassageWriteTime;
    }

    public long getDirtyNum() {
        return dirtyNum;
    }

    public void setDirtyNum(long dirtyNum) {
        this.dirtyNum = dirtyNum;
    }

    public long getQueueNum() {
        return queueNum;
    }

    public void setQueueNum(long queueNum) {
        this.queueNum = queueNum;
    }
}
