/*
 * Collects the attributes of one pipeline task for display. The entity constructor fills the
 * configuration summary, the create and update times and firstStartTime. The last start, read and
 * write times and the record totals are not on the entity, so they stay null until a caller sets
 * them. The no-argument constructor leaves every field null, and every field is then set through
 * its setter.
 */
package com.fr.dp.develop.ri.entity;

import com.fr.dp.conf.bean.PipelineTaskStatus;
import com.fr.dp.conf.bean.SyncType;
import com.fr.dp.conf.entity.PipelineTaskEntity;

/**
 * Run attributes of one pipeline task: its configuration summary, the create, update and start
 * times, the last read and write times and the record totals. A null time means the event has
 * not happened; a record total of -1 means the task has no table run data.
 */
public class PipelineTaskAttributeBean {

    /**
     * The entity's id, kept under the name taskId.
     */
    private String taskId;

    private PipelineTaskStatus status;

    private SyncType syncType;

    private String sourceConnectionName;

    private String sourceType;

    private String targetConnectionName;

    private String targetType;

    private Long createTime;

    private Long updateTime;

    /**
     * Copied from the entity, so it stays null for a task that has never been started.
     */
    private Long firstStartTime;

    /**
     * Set only through its setter; the entity constructor leaves it null.
     */
    private Long lastStartTime;

    private Long lastReadTime;

    private Long lastWriteTime;

    /**
     * Like lastMassageWriteTime, it is neither read from the entity nor derived from the other
     * times; a caller must set it.
     */
    private Long lastMassageReadTime;

    private Long lastMassageWriteTime;

    /**
     * The four record totals are boxed Longs, so null (never set) differs from the -1 given in the
     * class comment and from 0.
     */
    private Long readRecordCount;

    private Long writeRecordCount;

    private Long toSyncRecordCount;

    private Long errorRecordCount;

    /**
     * Leaves every field null; the setters then fill the bean one field at a time.
     */
    public PipelineTaskAttributeBean() {
    }

    /**
     * The entity must not be null; its getters are called without a check.
     */
    public PipelineTaskAttributeBean(PipelineTaskEntity taskEntity) {
        this.taskId = taskEntity.getId();
        this.status = taskEntity.getStatus();
        this.syncType = taskEntity.getSyncType();
        this.sourceConnectionName = taskEntity.getSourceConnectionName();
        this.sourceType = taskEntity.getSourceType();
        this.targetConnectionName = taskEntity.getTargetConnectionName();
        this.targetType = taskEntity.getTargetType();
        this.createTime = taskEntity.getCreateTime();
        this.updateTime = taskEntity.getUpdateTime();
        // This is the last field taken from the entity; lastStartTime onward stay null here.
        this.firstStartTime = taskEntity.getFirstStartTime();
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public PipelineTaskStatus getStatus() {
        return status;
    }

    public void setStatus(PipelineTaskStatus status) {
        this.status = status;
    }

    public SyncType getSyncType() {
        return syncType;
    }

    public void setSyncType(SyncType syncType) {
        this.syncType = syncType;
    }

    public String getSourceConnectionName() {
        return sourceConnectionName;
    }

    public void setSourceConnectionName(String sourceConnectionName) {
        this.sourceConnectionName = sourceConnectionName;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getTargetConnectionName() {
        return targetConnectionName;
    }

    public void setTargetConnectionName(String targetConnectionName) {
        this.targetConnectionName = targetConnectionName;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Long getFirstStartTime() {
        return firstStartTime;
    }

    public void setFirstStartTime(Long firstStartTime) {
        this.firstStartTime = firstStartTime;
    }

    public Long getLastStartTime() {
        return lastStartTime;
    }

    public void setLastStartTime(Long lastStartTime) {
        this.lastStartTime = lastStartTime;
    }

    public Long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(Long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public Long getLastWriteTime() {
        return lastWriteTime;
    }

    public void setLastWriteTime(Long lastWriteTime) {
        this.lastWriteTime = lastWriteTime;
    }

    public Long getLastMassageReadTime() {
        return lastMassageReadTime;
    }

    public void setLastMassageReadTime(Long lastMassageReadTime) {
        this.lastMassageReadTime = lastMassageReadTime;
    }

    public Long getLastMassageWriteTime() {
        return lastMassageWriteTime;
    }

    public void setLastMassageWriteTime(Long lastMassageWriteTime) {
        this.lastMassageWriteTime = lastMassageWriteTime;
    }

    public Long getReadRecordCount() {
        return readRecordCount;
    }

    public void setReadRecordCount(Long readRecordCount) {
        this.readRecordCount = readRecordCount;
    }

    public Long getWriteRecordCount() {
        return writeRecordCount;
    }

    public void setWriteRecordCount(Long writeRecordCount) {
        this.writeRecordCount = writeRecordCount;
    }

    public Long getToSyncRecordCount() {
        return toSyncRecordCount;
    }

    public void setToSyncRecordCount(Long toSyncRecordCount) {
        this.toSyncRecordCount = toSyncRecordCount;
    }

    public Long getErrorRecordCount() {
        return errorRecordCount;
    }

    public void setErrorRecordCount(Long errorRecordCount) {
        this.errorRecordCount = errorRecordCount;
    }
}
