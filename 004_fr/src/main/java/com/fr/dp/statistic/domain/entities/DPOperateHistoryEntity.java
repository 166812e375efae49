/*
 * Maps one row of fine_dp_operate_history: a task's ID, name and path, the kind of task, who
 * acted, when, and what kind of action it was. The service fills it field by field through setters
 * before saving. The five-argument constructor serves HQL select-new projections, which carry only
 * the grouped columns. The two nested enums are stored by constant name.
 */
package com.fr.dp.statistic.domain.entities;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.EnumType;
import com.fr.third.javax.persistence.Enumerated;
import com.fr.third.javax.persistence.Id;
import com.fr.third.javax.persistence.Table;

/**
 * 任务日常使用的编辑、创建、删除记录
 *
 */
@Entity
@Table(name = "fine_dp_operate_history")
public class DPOperateHistoryEntity extends BaseEntity {

    /**
     * Primary key; the service sets it to a random UUID string before each save.
     */
    @Id
    @Column(name = "id")
    private String id;

    @Column(name = "task_id")
    private String taskId;

    @Column(name = "task_name")
    private String taskName;

    /**
     * Paths can be long, so the column allows up to 4000 characters.
     */
    @Column(name = "task_path", length = 4000)
    private String taskPath;

    /**
     * {@link TaskType}
     */
    @Column(name = "task_type")
    @Enumerated(EnumType.STRING)
    private TaskType taskType;

    @Column(name = "operate_user")
    private String operateUser;

    /**
     * Epoch milliseconds; a primitive long, so a row that was never set reads as 0.
     */
    @Column(name = "operate_time")
    private long operateTime;

    /**
     * {@link OperateType}
     */
    @Column(name = "operate_type")
    @Enumerated(EnumType.STRING)
    private OperateType operateType;

    public DPOperateHistoryEntity() {

    }

    /**
     * Used by the service's HQL projections, so id, taskName and operateType stay null on these
     * instances.
     */
    public DPOperateHistoryEntity(String taskId, String taskPath, TaskType taskType, String operateUser, long operateTime) {
        this.taskId = taskId;
        this.taskPath = taskPath;
        this.taskType = taskType;
        this.operateUser = operateUser;
        this.operateTime = operateTime;
    }

    /**
     * Overrides the BaseEntity accessor so the key lives in this class's own annotated id field.
     */
    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskPath(String taskPath) {
        this.taskPath = taskPath;
    }

    public void setTaskType(TaskType taskType) {
        this.taskType = taskType;
    }

    public void setOperateUser(String operateUser) {
        this.operateUser = operateUser;
    }

    public void setOperateTime(long operateTime) {
        this.operateTime = operateTime;
    }

    public void setOperateType(OperateType operateType) {
        this.operateType = operateType;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTaskPath() {
        return taskPath;
    }

    public TaskType getTaskType() {
        return taskType;
    }

    public String getOperateUser() {
        return operateUser;
    }

    public long getOperateTime() {
        return operateTime;
    }

    public OperateType getOperateType() {
        return operateType;
    }

    /**
     * Stored by constant name, so renaming a constant leaves existing rows unreadable as that
     * value.
     */
    public enum TaskType {

        DATA_DEVELOP,
        PIPELINE_DEVELOP
    }

    /**
     * Only EDIT is written by the service shown here.
     */
    public enum OperateType {

        CREATE,
        DELETE,
        EDIT
    }
}
