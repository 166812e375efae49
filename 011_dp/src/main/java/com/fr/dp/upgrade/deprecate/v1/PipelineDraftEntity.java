/*
 * Holds a pipeline draft's id, name, sync type, source and target connections and times as a plain
 * serializable bean. Its one piece of logic, toPipelineTask, copies the connection, type and time
 * fields into a new PipelineTaskEntity under an id the caller chooses and returns it wrapped in a
 * Configuration. The fields must be filled, by the setters or by deserialization, before that
 * call. The draft's own id and task name are not copied and stay for the caller to use.
 */
package com.fr.dp.upgrade.deprecate.v1;

import com.fr.dp.conf.bean.PipelineTaskStatus;
import com.fr.dp.conf.bean.SyncType;
import com.fr.dp.conf.entity.PipelineTaskEntity;
import com.fr.dp.util.Configuration;

import java.io.Serializable;

/**
 * The stored form of a pipeline draft before drafts became tasks: the task's connections and sync
 * type together with its name and times.
 */
@Deprecated
public class PipelineDraftEntity implements Serializable {

    /**
     * Keeping this fixed lets previously serialized drafts still deserialize after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 4383870253546337617L;

    private String id;

    private String taskName;

    private SyncType syncType;

    private String sourceConnectionName;

    private String sourceType;

    private String targetConnectionName;

    private String targetType;

    private long createTime;

    private Long updateTime;

    /**
     * The draft as a task config under the given task id, in draft status. The name is not part of
     * the task; it goes to the catalog entry.
     */
    public Configuration toPipelineTask(String taskId) {
        PipelineTaskEntity taskEntity = new PipelineTaskEntity();
        // The id comes from the argument, not from this draft's id field, so the caller decides
        // what id the task gets.
        taskEntity.setId(taskId);
        taskEntity.setSyncType(syncType);
        taskEntity.setSourceConnectionName(sourceConnectionName);
        taskEntity.setSourceType(sourceType);
        taskEntity.setTargetConnectionName(targetConnectionName);
        taskEntity.setTargetType(targetType);
        // Every converted task gets DRAFT status; the draft itself has no status field to carry
        // over.
        taskEntity.setStatus(PipelineTaskStatus.DRAFT);
        taskEntity.setCreateTime(createTime);
        // updateTime is a boxed Long and passes through unchanged, so it may be null; createTime
        // is primitive and is 0 when never set.
        taskEntity.setUpdateTime(updateTime);
        return Configuration.from(taskEntity);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }
}
