/*
 * Flattens a WorkExecRecordEntity into a display row for one execution log record. The static of
 * factory is the only way to create one, since the constructor is private. It fills the execution
 * fields and turns the status and trigger method enums into their names. Task name, path, delete
 * status and path existence keep their defaults until later setters fill them. Two beans are equal
 * when their record ids match, so hash-based collections treat rows with the same record id as
 * one.
 */
package com.fr.dp.devwork.instance.domain.entities;

import com.fr.dp.catalog.domain.dataobject.NodeDeleteStatus;
import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordEntity;

import java.util.Objects;

public class LogRecordBean {

    /**
     * 日志id
     */
    private String recordId;
    /**
     * 任务id
     */
    private String taskId;
    /**
     * 名称
     */
    private String taskName;
    /**
     * 路径
     */
    private String taskPath;
    /**
     * 执行状态
     */
    private String status;
    /**
     * 开始时间
     */
    private long startTime;
    /**
     * 执行结束时间
     */
    private long finishTime;
    /**
     * 触发时间
     */
    private long triggerTime;
    /**
     * 触发方式
     */
    private String triggerMethod;
    /**
     * 触发者
     */
    private String triggerBy;
    /**
     * 脏数据条数
     */
    private long dirtyDataNum;

    /**
     * Copied unchanged from the record; of does not check it, so it may be null.
     */
    private String sourceExecuteId;

    /**
     * Not set by of; stays null until setDeleteStatus is called.
     */
    private NodeDeleteStatus deleteStatus;

    /**
     * Not set by of; stays false until setExistTaskPath is called.
     */
    private boolean existTaskPath;

    /**
     * Private, so instances come only from of; taskName and taskPath start as null.
     */
    private LogRecordBean(String recordId, String taskId, String status, long startTime, long finishTime,
                          long triggerTime, String triggerMethod, String triggerBy, long dirtyDataNum, String sourceExecuteId) {
        this.recordId = recordId;
        this.taskId = taskId;
        this.status = status;
        this.startTime = startTime;
        this.finishTime = finishTime;
        this.triggerTime = triggerTime;
        this.triggerMethod = triggerMethod;
        this.triggerBy = triggerBy;
        this.dirtyDataNum = dirtyDataNum;
        this.sourceExecuteId = sourceExecuteId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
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

    public String getTaskPath() {
        return taskPath;
    }

    public void setTaskPath(String taskPath) {
        this.taskPath = taskPath;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public long getTriggerTime() {
        return triggerTime;
    }

    public void setTriggerTime(long triggerTime) {
        this.triggerTime = triggerTime;
    }

    public String getTriggerMethod() {
        return triggerMethod;
    }

    public void setTriggerMethod(String triggerMethod) {
        this.triggerMethod = triggerMethod;
    }

    public String getTriggerBy() {
        return triggerBy;
    }

    public void setTriggerBy(String triggerBy) {
        this.triggerBy = triggerBy;
    }

    public long getDirtyDataNum() {
        return dirtyDataNum;
    }

    public void setDirtyDataNum(long dirtyDataNum) {
        this.dirtyDataNum = dirtyDataNum;
    }

    public String getSourceExecuteId() {
        return sourceExecuteId;
    }

    public void setSourceExecuteId(String sourceExecuteId) {
        this.sourceExecuteId = sourceExecuteId;
    }

    public NodeDeleteStatus getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(NodeDeleteStatus deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public boolean getExistTaskPath() {
        return existTaskPath;
    }

    public void setExistTaskPath(boolean existTaskPath) {
        this.existTaskPath = existTaskPath;
    }

    public static LogRecordBean of(WorkExecRecordEntity recordEntity) {
        // A missing trigger time becomes 0 instead of failing when unboxed.
        long triggerTime = recordEntity.getTriggerTime() == null ? 0 : recordEntity.getTriggerTime();
        // Start and finish times are unboxed into the long parameters, so a record where either is
        // null throws NullPointerException. Task status and trigger method must also be non-null
        // for name() to work.
        return new LogRecordBean(recordEntity.getId(), recordEntity.getTaskId(), recordEntity.getTaskStatus().name(),
                recordEntity.getStartTime(), recordEntity.getFinishTime(), triggerTime,
                recordEntity.getTriggerMethod().name() , recordEntity.getTriggerBy(),
                recordEntity.getDirtyDataNum(), recordEntity.getSourceExecuteId());
    }

    /**
     * Compares record ids only, ignoring status, times and every other field; a bean whose
     * recordId is null throws NullPointerException here.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LogRecordBean that = (LogRecordBean) o;
        return recordId.equals(that.recordId);
    }

    /**
     * Hashes recordId alone to stay consistent with equals, so beans with the same id always
     * produce the same hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(recordId);
    }

}
