/*
 * Mutable domain form of a log entry that the service builds and passes to the repository for
 * saving; PipelineLogDO.ofEntity copies its fields into the persistent row. It carries the task
 * id, so a saved entry stays tied to its task. Each field has a setter, so callers can fill an
 * empty instance field by field.
 */
package com.fr.dp.pipeline.log.domain.entity;

import com.fr.dp.integration.core.log.type.LogClass;
import com.fr.dp.integration.core.log.type.LogType;
import com.fr.dp.monitor.log.message.LogLevel;

public class PipelineLogEntity {
    private String taskId;
    private String sourceTableId;
    private LogType logType;
    private LogLevel logLevel;
    private LogClass logClass;
    /**
     * The time stays 0 when the seven-argument constructor is used, and ofEntity never reads it
     * either way.
     */
    private long logTime;
    private String desc;
    private String detail;

    public PipelineLogEntity() {
    }

    /**
     * This constructor also sets logTime, but the save path shown uses the seven-argument form.
     */
    public PipelineLogEntity(String taskId, String sourceTableId, LogType logType, LogLevel logLevel,
                             LogClass logClass, long logTime, String desc, String detail) {
        this.taskId = taskId;
        this.sourceTableId = sourceTableId;
        this.logType = logType;
        this.logLevel = logLevel;
        this.logClass = logClass;
        this.logTime = logTime;
        this.desc = desc;
        this.detail = detail;
    }

    /**
     * The service's saveLog uses this form, so entries saved through it keep logTime at 0.
     */
    public PipelineLogEntity(String taskId, String sourceTableId, LogType logType, LogLevel logLevel,
                             LogClass logClass, String desc, String detail) {
        this.taskId = taskId;
        this.sourceTableId = sourceTableId;
        this.logType = logType;
        this.logLevel = logLevel;
        this.logClass = logClass;
        this.desc = desc;
        this.detail = detail;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getSourceTableId() {
        return sourceTableId;
    }

    public void setSourceTableId(String sourceTableId) {
        this.sourceTableId = sourceTableId;
    }

    public void setLogType(LogType logType) {
        this.logType = logType;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setLogClass(LogClass logClass) {
        this.logClass = logClass;
    }

    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public LogType getLogType() {
        return logType;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public LogClass getLogClass() {
        return logClass;
    }

    public long getLogTime() {
        return logTime;
    }

    public String getDesc() {
        return desc;
    }

    public String getDetail() {
        return detail;
    }
}
