/*
 * Catalog list entry for a pipeline task: NodeDTO supplies id, name and type, and this class adds
 * the source and target connection names and types, the status as text and the newest write time.
 * It is a mutable bean, built either empty and filled through setters or all at once through the
 * full constructor.
 */
package com.fr.dp.catalog.application.dto;

import com.fr.dp.catalog.interfaces.dto.NodeDTO;

/**
 * A pipeline task node of the catalog list, with the task's source, target, status and the
 * newest write time across its tables (0 if nothing was written yet).
 */
public class PipelineTaskNodeDTO extends NodeDTO {

    private String sourceConnectionName;

    private String sourceType;

    private String targetConnectionName;

    private String targetType;

    /**
     * Kept as a plain string, so any status text is accepted.
     */
    private String status;

    /**
     * A primitive long, so an unset value reads as 0, the same as a task with nothing written yet.
     */
    private long lastWriteTime;

    public PipelineTaskNodeDTO() {
    }

    /**
     * Arguments are stored as given, without checks; id, name and type go to NodeDTO first because
     * the super call must come first.
     */
    public PipelineTaskNodeDTO(String id, String name, String type,
                               String sourceConnectionName, String sourceType,
                               String targetConnectionName, String targetType,
                               String status, long lastWriteTime) {
        super(id, name, type);
        this.sourceConnectionName = sourceConnectionName;
        this.sourceType = sourceType;
        this.targetConnectionName = targetConnectionName;
        this.targetType = targetType;
        this.status = status;
        this.lastWriteTime = lastWriteTime;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getLastWriteTime() {
        return lastWriteTime;
    }

    public void setLastWriteTime(long lastWriteTime) {
        this.lastWriteTime = lastWriteTime;
    }
}
