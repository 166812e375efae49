/*
 * Builds one row of the pipeline task operations table from three inputs. The task entity gives
 * the status, sync type, connections and first start time. The catalog node gives the name, folder
 * path and creator, and the two record totals come from the caller. The no-argument constructor
 * and the setters let a row be built or changed field by field instead.
 */
package com.fr.dp.develop.ri.entity;

import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.util.NodeUtil;
import com.fr.dp.conf.bean.PipelineTaskStatus;
import com.fr.dp.conf.bean.SyncType;
import com.fr.dp.conf.entity.PipelineTaskEntity;

/**
 * One row of the pipeline task operations table: the task, its catalog node and its read and
 * dirty record totals. startTime is the task's first start time, null if it never ran.
 */
public class PipelineTaskInformationBean {

    /**
     * The entity's id; taskName, path and creator come from the node instead.
     */
    private String taskId;

    private String taskName;

    /**
     * The node's parent path as NodeUtil.getNodePath renders it, not the path of the node itself.
     */
    private String path;

    private String creator;

    private PipelineTaskStatus status;

    private SyncType syncType;

    private String sourceConnectionName;

    private String sourceType;

    private String targetConnectionName;

    private String targetType;

    private Long startTime;

    /**
     * Boxed here, but the main constructor takes primitive longs, so these two are never null on a
     * row built from an entity.
     */
    private Long readCount;

    private Long dirtyCount;

    public PipelineTaskInformationBean() {
    }

    /**
     * The task entity must not be null; node may be null, and readCount and dirtyCount are stored
     * as given.
     */
    public PipelineTaskInformationBean(PipelineTaskEntity taskEntity, INode node, long readCount, long dirtyCount) {
        this.taskId = taskEntity.getId();
        this.status = taskEntity.getStatus();
        this.syncType = taskEntity.getSyncType();
        this.sourceConnectionName = taskEntity.getSourceConnectionName();
        this.sourceType = taskEntity.getSourceType();
        this.targetConnectionName = taskEntity.getTargetConnectionName();
        this.targetType = taskEntity.getTargetType();
        // The first start time, not the latest, so a restart leaves this value unchanged.
        this.startTime = taskEntity.getFirstStartTime();
        // With no node, taskName, path and creator stay null, and the row still shows the task's
        // own fields.
        if (node != null) {
            this.taskName = node.getName();
            this.path = NodeUtil.getNodePath(node.getParentPath());
            // The creator is filled only when the node has a user; otherwise it stays null.
            if (node.getUser() != null) {
                this.creator = node.getUser().getUserName();
            }
        }
        this.readCount = readCount;
        this.dirtyCount = dirtyCount;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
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

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getReadCount() {
        return readCount;
    }

    public void setReadCount(Long readCount) {
        this.readCount = readCount;
    }

    public Long getDirtyCount() {
        return dirtyCount;
    }

    public void setDirtyCount(Long dirtyCount) {
        this.dirtyCount = dirtyCount;
    }
}
