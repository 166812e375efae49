/*
 * Maps one execution record to a row of fine_dp_execute_record_x, with executeId and taskId
 * indexed. The factories and the two longer constructors copy executeId into the inherited row id,
 * so a row can be found by either. Status, task type and trigger method are stored as enum
 * constant names. reset copies another record's columns into an existing instance, and the short
 * constructor builds a partial record that has no execute id.
 */
package com.fr.dp.upgrade.deprecate.v2;

import com.fr.dp.devwork.instance.domain.valueobject.DPTriggerMethod;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskType;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.EnumType;
import com.fr.third.javax.persistence.Enumerated;
import com.fr.third.javax.persistence.Index;
import com.fr.third.javax.persistence.Table;

/**
 * 实例表
 */
@Deprecated
@Entity
@Table(name = "fine_dp_execute_record_x", indexes = {
        @Index(name = "execute_id", columnList = "executeId"),
        @Index(name = "task_id", columnList = "taskId")})
public class ExecuteRecordEntity extends BaseEntity {

    // Also used as the row id by the factories and the two longer constructors.
    @Column(name = "executeId")
    private String executeId;
    @Column(name = "taskId")
    private String taskId;
    @Column(name = "sliceId")
    private String sliceId;
    // Primitive, so it is 0 until set; only the full constructor and setStartTime give it a value.
    @Column(name = "startTime")
    private long startTime;
    @Column(name = "finishTime")
    private long finishTime;
    /**
     * 版本时间戳
     */
    @Column(name = "versionTime")
    private long versionTime;
    /**
     * 任务状态
     */
    @Column(name = "taskStatus")
    @Enumerated(EnumType.STRING)
    private ExecuteTaskStatus taskStatus;
    /**
     * 抽取进度
     */
    @Column(name = "extractAmount")
    private long extractAmount;
    /**
     * 抽取速度
     */
    @Column(name = "extractSpeed")
    private long extractSpeed;
    /**
     * 错误日志
     */
    @Column(name = "errorLog", length = 0x1000000)
    private String errorLog;
    /**
     * 错误码
     */
    @Column(name = "errorCode")
    private String errorCode;
    // Saved as the constant's name, so renaming an ExecuteTaskType constant leaves existing rows
    // holding a name that no longer matches.
    @Column(name = "taskType")
    @Enumerated(EnumType.STRING)
    private ExecuteTaskType taskType;

    // Set only by ofDataDevelopRecord, the full constructor, setTriggerMethod and reset;
    // ofExtractRecord leaves it null.
    @Column(name = "triggerMethod")
    @Enumerated(EnumType.STRING)
    private DPTriggerMethod triggerMethod;

    // Used by the persistence layer to rebuild a row; it sets no fields and no row id.
    public ExecuteRecordEntity() {
    }

    // The slice id fills both sliceId and taskId. For example, ofExtractRecord("e1", "s1") gives
    // executeId e1, row id e1, sliceId s1, taskId s1, status INITIAL and type PRETREATMENT.
    public static ExecuteRecordEntity ofExtractRecord(String id, String sliceId) {
        return new ExecuteRecordEntity(id, sliceId, sliceId, ExecuteTaskStatus.INITIAL, ExecuteTaskType.PRETREATMENT);
    }

    // sliceId is left null. The trigger method is set after construction because the five-argument
    // constructor has no parameter for it.
    public static ExecuteRecordEntity ofDataDevelopRecord(String taskId, String executeId, DPTriggerMethod triggerMethod, ExecuteTaskStatus status) {
        ExecuteRecordEntity entity = new ExecuteRecordEntity(executeId, null, taskId, status, ExecuteTaskType.DATA_DEVELOP);
        entity.setTriggerMethod(triggerMethod);
        return entity;
    }

    // versionTime is stamped with the current wall clock in milliseconds, so two records built
    // from the same inputs can differ in that field. startTime, finishTime and the extract
    // counters stay 0.
    public ExecuteRecordEntity(String executeId, String sliceId, String taskId, ExecuteTaskStatus status, ExecuteTaskType taskType) {
        this.executeId = executeId;
        this.sliceId = sliceId;
        this.taskId = taskId;
        this.taskStatus = status;
        this.taskType = taskType;
        this.versionTime = System.currentTimeMillis();
        this.setId(executeId);
    }

    // Unlike the five-argument constructor, this takes versionTime as given and does not stamp the
    // clock, so a record can be rebuilt with all of its stored values.
    public ExecuteRecordEntity(String executeId, String sliceId, String taskId,
                               ExecuteTaskStatus status, ExecuteTaskType taskType,
                               String errorCode, long startTime, long finishTime, long versionTime,
                               long extractAmount, long extractSpeed, String errorLog, DPTriggerMethod triggerMethod) {
        this.executeId = executeId;
        this.sliceId = sliceId;
        this.taskId = taskId;
        this.taskStatus = status;
        this.taskType = taskType;
        this.errorCode = errorCode;
        this.startTime = startTime;
        this.finishTime = finishTime;
        this.versionTime = versionTime;
        this.extractAmount = extractAmount;
        this.extractSpeed = extractSpeed;
        this.errorLog = errorLog;
        this.triggerMethod = triggerMethod;
        this.setId(executeId);
    }

    // Neither executeId nor the row id is set here, and setId is not called. Only taskId, status
    // and versionTime carry values.
    public ExecuteRecordEntity(String taskId, ExecuteTaskStatus status, long versionTime) {
        this.taskId = taskId;
        this.taskStatus = status;
        this.versionTime = versionTime;
    }

    public String getExecuteId() {
        return executeId;
    }

    // Does not call setId, so the row id keeps its old value; this differs from setrId in
    // UserAdaptorEntity.
    public void setExecuteId(String executeId) {
        this.executeId = executeId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getSliceId() {
        return sliceId;
    }

    public void setSliceId(String sliceId) {
        this.sliceId = sliceId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public ExecuteTaskStatus getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(ExecuteTaskStatus taskStatus) {
        this.taskStatus = taskStatus;
    }

    public long getExtractAmount() {
        return extractAmount;
    }

    public void setExtractAmount(long extractAmount) {
        this.extractAmount = extractAmount;
    }

    public long getExtractSpeed() {
        return extractSpeed;
    }

    public void setExtractSpeed(long extractSpeed) {
        this.extractSpeed = extractSpeed;
    }

    public String getErrorLog() {
        return errorLog;
    }

    public void setErrorLog(String errorLog) {
        this.errorLog = errorLog;
    }

    public ExecuteTaskType getTaskType() {
        return taskType;
    }

    public DPTriggerMethod getTriggerMethod(){
        return this.triggerMethod;
    }

    public void setTaskType(ExecuteTaskType taskType) {
        this.taskType = taskType;
    }

    public void setTriggerMethod(DPTriggerMethod triggerMethod) {
        this.triggerMethod = triggerMethod;
    }

    public long getVersionTime() {
        return versionTime;
    }

    // Nothing else changes this field after construction; reset keeps this object's versionTime.
    public void setVersionTime(long versionTime) {
        this.versionTime = versionTime;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    // Copies the other record's columns into this one and returns this. versionTime and
    // the row id keep this object's values. executeId is replaced without calling setId, so
    // afterwards it can differ from the row id.
    public ExecuteRecordEntity reset(ExecuteRecordEntity that) {
        // A null argument throws NullPointerException on this first read, before any field has
        // changed.
        this.sliceId = that.sliceId;
        this.executeId = that.executeId;
        this.errorLog = that.errorLog;
        this.extractAmount = that.extractAmount;
        this.extractSpeed = that.extractSpeed;
        this.finishTime = that.finishTime;
        this.taskId = that.taskId;
        this.taskStatus = that.taskStatus;
        this.startTime = that.startTime;
        this.errorCode = that.errorCode;
        this.taskType = that.taskType;
        this.triggerMethod = that.triggerMethod;
        return this;
    }
}
