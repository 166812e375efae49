/*
 * Flattens a LogRecordBean run record into a transfer object through the static factory of. It
 * maps the record's own names to work-oriented names. The getters and setters also let a caller
 * build or adjust an instance by hand.
 */
package com.fr.dp.provider.dto.record;

import com.fr.dp.devwork.instance.domain.entities.LogRecordBean;

/**
 * One run of a work: which work, how it was started, when it ran and how it ended.
 */
public class WorkRecordResultByExecuteIdDto {

    private String executeId;

    private String workId;

    private String workName;

    private String status;

    private long startTime;

    private long finishTime;

    private String triggerMethod;

    private String triggerBy;

    private long dirtyDataNum;

    /**
     * Renames three fields: recordId becomes executeId, taskId becomes workId and taskName becomes
     * workName. The other six values are copied under the same names. A null record throws
     * NullPointerException on the first getter call.
     */
    public static WorkRecordResultByExecuteIdDto of(LogRecordBean record) {
        WorkRecordResultByExecuteIdDto dto = new WorkRecordResultByExecuteIdDto();
        // The record id serves as the execute id that identifies this run.
        dto.setExecuteId(record.getRecordId());
        dto.setWorkId(record.getTaskId());
        dto.setWorkName(record.getTaskName());
        dto.setStatus(record.getStatus());
        dto.setStartTime(record.getStartTime());
        dto.setFinishTime(record.getFinishTime());
        dto.setTriggerMethod(record.getTriggerMethod());
        dto.setTriggerBy(record.getTriggerBy());
        dto.setDirtyDataNum(record.getDirtyDataNum());
        return dto;
    }

    public String getExecuteId() {
        return executeId;
    }

    public void setExecuteId(String executeId) {
        this.executeId = executeId;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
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
}
