/*
 * Serializable row for one pipeline task, keyed by id. It records the sync type, the source and
 * target connection names and types, the run status, the worker node id and three timestamps.
 * PipelineTaskAllConfigDTO.createByEntity takes only the id from it.
 */
package com.fr.dp.conf.entity;

import com.fr.dp.conf.bean.PipelineTaskStatus;
import com.fr.dp.conf.bean.SyncType;

import java.io.Serializable;

/**
 * A pipeline task: its source and target connections, sync type, run status, the worker node it
 * runs on and its times (milliseconds, null when not yet set).
 */
public class PipelineTaskEntity implements Serializable {

    /**
     * The fixed serialVersionUID keeps serialized forms readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -7313367460195281736L;

    private String id;

    /**
     * Enum field that stays null until it is set, like every other field here.
     */
    private SyncType syncType;

    /**
     * Connection names and types are plain strings, one pair for the source and one for the
     * target; this class does not check them against each other.
     */
    private String sourceConnectionName;

    private String sourceType;

    private String targetConnectionName;

    private String targetType;

    /**
     * Enum status; null for a new object until setStatus runs.
     */
    private PipelineTaskStatus status;

    private String workerNodeId;

    /**
     * A boxed Long, so a time that is not yet set is null rather than 0; callers that unbox it
     * must check for null first.
     */
    private Long firstStartTime;

    private Long createTime;

    private Long updateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public PipelineTaskStatus getStatus() {
        return status;
    }

    public void setStatus(PipelineTaskStatus status) {
        this.status = status;
    }

    public String getWorkerNodeId() {
        return workerNodeId;
    }

    public void setWorkerNodeId(String workerNodeId) {
        this.workerNodeId = workerNodeId;
    }

    public Long getFirstStartTime() {
        return firstStartTime;
    }

    public void setFirstStartTime(Long firstStartTime) {
        this.firstStartTime = firstStartTime;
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
}
