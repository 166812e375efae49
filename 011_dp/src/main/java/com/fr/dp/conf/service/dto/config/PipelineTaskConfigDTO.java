/*
 * Reports a pipeline task's stored state back to the caller once it is saved. createByEntity is
 * the only place that fills it: it copies nine fields from a PipelineTaskEntity, one to one. The
 * setters and getters exist so the object can be built and read field by field.
 */
package com.fr.dp.conf.service.dto.config;

import com.fr.dp.conf.bean.PipelineTaskStatus;
import com.fr.dp.conf.bean.SyncType;
import com.fr.dp.conf.entity.PipelineTaskEntity;

/**
 * The stored state of a pipeline task after a save: its id, status, sync type and connections.
 */
public class PipelineTaskConfigDTO {

    /**
     * The task's id as the entity holds it; the other task DTOs and beans refer to the task by
     * this id.
     */
    private String id;

    private PipelineTaskStatus status;

    private SyncType syncType;

    private String sourceConnectionName;

    private String sourceType;

    private String targetConnectionName;

    private String targetType;

    /**
     * Boxed Long values, so either time may be null when the entity holds no value for it; the
     * unit is whatever the entity stores.
     */
    private Long createTime;

    private Long updateTime;

    /**
     * The entity must not be null: it is read at once with no check, unlike the createByBean
     * methods of the configuration DTOs, which accept null.
     */
    public static PipelineTaskConfigDTO createByEntity(PipelineTaskEntity entity) {
        PipelineTaskConfigDTO dto = new PipelineTaskConfigDTO();
        dto.setId(entity.getId());
        dto.setStatus(entity.getStatus());
        dto.setSyncType(entity.getSyncType());
        dto.setSourceConnectionName(entity.getSourceConnectionName());
        dto.setSourceType(entity.getSourceType());
        dto.setTargetConnectionName(entity.getTargetConnectionName());
        dto.setTargetType(entity.getTargetType());
        dto.setCreateTime(entity.getCreateTime());
        dto.setUpdateTime(entity.getUpdateTime());
        return dto;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}
