/*
 * Maps one row of fine_dp_execute_record: a single execution of a task, keyed by executeId, with
 * its slice, status, type, trigger method, timing, extraction counts and error details. Two static
 * factories build the usual kinds of record on top of the five-argument constructor, which also
 * stamps versionTime with the current time. ofExtractRecord builds a PRETREATMENT record, and
 * ofDataDevelopRecord builds a DATA_DEVELOP record that also carries a trigger method. reset
 * overwrites an existing instance in place from another one. The getters and setters give callers
 * and the persistence layer access to each column.
 */
package com.fr.dp.upgrade.deprecate.v1;

import com.fr.dp.devwork.instance.domain.valueobject.DPTriggerMethod;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskType;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.EnumType;
import com.fr.third.javax.persistence.Enumerated;
import com.fr.third.javax.persistence.Id;
import com.fr.third.javax.persistence.Table;

/**
 * @deprecated 冻结类, 升级时无变化不可新增、修改
 */
@Deprecated
@Entity
@Table(name = "fine_dp_execute_record")
public class ExecuteRecordEntityDeprecated {
    /**
     * 执行id（不同周期是唯一的）
     */
    @Id
    @Column(name = "executeId")
    private String executeId;

    /**
     * 任务id
     */
    @Column(name = "taskId")
    private String taskId;

    /**
     * 切片id
     */
    @Column(name = "sliceId")
    private String sliceId;

    /**
     * startTime, finishTime, extractAmount and extractSpeed are primitives, and no constructor
     * here sets them, so each reads 0 until its setter runs or a loaded row fills it.
     */
    @Column(name = "startTime")
    private long startTime;

    @Column(name = "finishTime")
    private long finishTime;

    /**
     * The five-argument constructor stamps this with System.currentTimeMillis(), the
     * three-argument one takes it from the caller, and the no-argument one leaves it 0.
     */
    @Column(name = "versionTime")
    private long versionTime;

    /**
     * EnumType.STRING stores the constant's name rather than its position, so renaming an
     * ExecuteTaskStatus constant would break reading existing rows while reordering constants
     * would not; the same holds for taskType and triggerMethod below.
     */
    @Column(name = "taskStatus")
    @Enumerated(EnumType.STRING)
    private ExecuteTaskStatus taskStatus;

    @Column(name = "extractAmount")
    private long extractAmount;

    @Column(name = "extractSpeed")
    private long extractSpeed;

    /**
     * `taskStatus` 不是功能执行成功时此字段作为操作失败信息的描述
     */
    @Column(name = "errorLog", length = 16777216)
    private String errorLog;

    /**
     * `taskStatus` 不是功能执行成功时此字段用与高亮英文错误码
     */
    @Column(name = "errorCode")
    private String errorCode;

    /**
     * 执行任务的类型
     */
    @Column(name = "taskType")
    @Enumerated(EnumType.STRING)
    private ExecuteTaskType taskType;

    /**
     * 触发方式, 数据开发对应的微观触发方式
     */
    @Column(name = "triggerMethod")
    @Enumerated(EnumType.STRING)
    private DPTriggerMethod triggerMethod;

    /**
     * The argument order is executeId, sliceId, taskId, which differs from the field order, and
     * both factories depend on it. triggerMethod, the times, the counts and the error columns are
     * left at null or 0.
     */
    public ExecuteRecordEntityDeprecated(String executeId,
                                         String sliceId,
                                         String taskId,
                                         ExecuteTaskStatus taskStatus,
                                         ExecuteTaskType taskType) {
        this.executeId = executeId;
        this.sliceId = sliceId;
        this.taskId = taskId;
        this.taskStatus = taskStatus;
        this.taskType = taskType;
        this.versionTime = System.currentTimeMillis();
    }

    public ExecuteRecordEntityDeprecated(String taskId,
                                         ExecuteTaskStatus taskStatus,
                                         long versionTime) {
        this.taskId = taskId;
        this.taskStatus = taskStatus;
        this.versionTime = versionTime;
    }

    /**
     * JPA needs a no-argument constructor to instantiate the rows it loads; every field starts at
     * null or 0.
     */
    public ExecuteRecordEntityDeprecated(){

    }

    /**
     * The slice id fills both sliceId and taskId. For example, ofExtractRecord("e1", "s1") gives
     * executeId e1, sliceId s1, taskId s1, status INITIAL, type PRETREATMENT and triggerMethod
     * null.
     */
    public static ExecuteRecordEntityDeprecated ofExtractRecord(String id, String sliceId) {
        return new ExecuteRecordEntityDeprecated(
                id,
                sliceId,
                sliceId,
                ExecuteTaskStatus.INITIAL,
                ExecuteTaskType.PRETREATMENT
        );
    }

    /**
     * This takes taskId before executeId, the reverse of the constructor, so the two are swapped
     * in the call below; sliceId is null.
     */
    public static ExecuteRecordEntityDeprecated ofDataDevelopRecord(String taskId, String executeId,
                                                                    DPTriggerMethod triggerMethod, ExecuteTaskStatus status) {
        ExecuteRecordEntityDeprecated record = new ExecuteRecordEntityDeprecated(
                executeId,
                null,
                taskId,
                status,
                ExecuteTaskType.DATA_DEVELOP
        );
        // No constructor takes a trigger method, so it is set after construction.
        record.setTriggerMethod(triggerMethod);
        return record;
    }

    public String getExecuteId() {
        return executeId;
    }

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
        return this.taskStatus;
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
        return this.errorLog;
    }

    public void setErrorLog(String errorLog) {
        this.errorLog = errorLog;
    }

    public ExecuteTaskType getTaskType() {
        return taskType;
    }

    public DPTriggerMethod getTriggerMethod() {
        return triggerMethod;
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

    public void setVersionTime(long versionTime) {
        this.versionTime = versionTime;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Copies columns from other onto this record and returns this for chaining. versionTime is
     * not copied, so this record keeps its own.
     */
    public ExecuteRecordEntityDeprecated reset(ExecuteRecordEntityDeprecated other) {
        // Each field is read directly from other, so a null other throws NullPointerException at
        // this first read, and reset(this) leaves the record unchanged.
        this.sliceId = other.sliceId;
        this.executeId = other.executeId;
        this.errorLog = other.errorLog;
        this.extractAmount = other.extractAmount;
        this.extractSpeed = other.extractSpeed;
        this.finishTime = other.finishTime;
        this.taskId = other.taskId;
        this.taskStatus = other.taskStatus;
        this.startTime = other.startTime;
        this.errorCode = other.errorCode;
        this.taskType = other.taskType;
        this.triggerMethod = other.triggerMethod;
        return this;
    }
}
