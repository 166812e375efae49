/*
 * Persistent row in fine_dp_work_last_record that keeps the fields of a workflow execution,
 * indexed on taskId. A lastRecord flag marks whether the row is the last execution record. Both
 * enums are stored by name with EnumType.STRING, unlike WorkExecRecordDO, which uses converters.
 * There is no consumingTime column. The id comes from BaseEntity. WorkExecRecordEntity.of turns a
 * row into the plain view, and there the null-safe getters decide the values that reach callers.
 */
package com.fr.dp.devwork.instance.domain.dataobject;

import com.fr.dp.devwork.instance.domain.valueobject.DPTriggerMethod;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.EnumType;
import com.fr.third.javax.persistence.Enumerated;
import com.fr.third.javax.persistence.Index;
import com.fr.third.javax.persistence.Table;

/**
 * @description 工作流最后一次执行记录实体
 **/
@Entity
@Table(name = "fine_dp_work_last_record", indexes = {
        @Index(name = "task_id", columnList = "taskId")
})
public class WorkLastExecRecordEntity extends BaseEntity {

    /**
     * 工作流ID
     */
    @Column(name = "taskId", nullable = false)
    private String taskId;

    /**
     * 执行开始时间(时间戳)
     */
    @Column(name = "startTime")
    private long startTime;

    /**
     * 执行结束时间(时间戳)
     */
    @Column(name = "finishTime")
    private long finishTime;

    /**
     * 执行状态
     */
    @Column(name = "taskStatus")
    @Enumerated(EnumType.STRING)
    private ExecuteTaskStatus taskStatus;

    /**
     * 触发时间
     */
    @Column(name = "triggerTime")
    private Long triggerTime;

    /**
     * 触发方式
     */
    @Column(name = "triggerMethod")
    @Enumerated(EnumType.STRING)
    private DPTriggerMethod triggerMethod;

    /**
     * 触发人
     */
    @Column(name = "triggerBy")
    private String triggerBy;

    /**
     * 任务路径
     */
    @Column(name = "path")
    private String path;

    /**
     * 脏数据数量
     */
    @Column(name = "dirtyDataNum")
    private Long dirtyDataNum = 0L;

    /**
     * 源执行ID
     */
    @Column(name = "sourceExecuteId")
    private String sourceExecuteId;

    /**
     * 最后一次修改时间
     */
    @Column(name = "lastModifiedTime")
    private Long lastModifiedTime;

    /**
     * 是否为最后一次执行记录
     */
    @Column(name = "lastRecord")
    private Boolean lastRecord = false;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public long getStartTime() {
        return startTime;
    }

    // Setting either timestamp stores it as given; no duration is derived in this entity.
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public String getTriggerBy() {
        return triggerBy;
    }

    public void setTriggerBy(String triggerBy) {
        this.triggerBy = triggerBy;
    }

    public ExecuteTaskStatus getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(ExecuteTaskStatus taskStatus) {
        this.taskStatus = taskStatus;
    }

    public Long getTriggerTime() {
        return triggerTime;
    }

    public void setTriggerTime(Long triggerTime) {
        this.triggerTime = triggerTime;
    }

    public DPTriggerMethod getTriggerMethod() {
        return triggerMethod;
    }

    public void setTriggerMethod(DPTriggerMethod triggerMethod) {
        this.triggerMethod = triggerMethod;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    // A null column, as from a row written before the value was set, reads as 0. Example: a stored
    // null gives 0L, and WorkExecRecordEntity.of copies 0L.
    public Long getDirtyDataNum() {
        if (dirtyDataNum == null) {
            return 0L;
        }
        return dirtyDataNum;
    }

    // Accepts null, which getDirtyDataNum then masks as 0.
    public void setDirtyDataNum(Long dirtyDataNum) {
        this.dirtyDataNum = dirtyDataNum;
    }

    public String getSourceExecuteId() {
        return sourceExecuteId;
    }

    public void setSourceExecuteId(String sourceExecuteId) {
        this.sourceExecuteId = sourceExecuteId;
    }

    public Long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(Long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    // A stored null is reported as false. The field starts false, and the setter takes only a primitive.
    public boolean isLastRecord() {
        return Boolean.TRUE.equals(lastRecord);
    }

    // Autoboxes to Boolean, so this setter cannot store null; a null can only come from the stored
    // column.
    public void setLastRecord(boolean lastRecord) {
        this.lastRecord = lastRecord;
    }
}
