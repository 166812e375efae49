/*
 * Holds a work's general attributes, namely priority, whether a custom log level is used, the log
 * level and the dispatch type, keyed by an id that is also its authorization id.
 */
package com.fr.dp.devwork.work.interfaces.dto;

import com.fr.dp.auth.domain.entities.AuthEntity;

public class WorkAttributeDTO implements AuthEntity {
    private String id;
    // 任务优先级
    private int taskPriority;
    // 使用自定义日志
    private boolean customLogLevel;
    // 日志级别
    private String logLevel;

    /**
     * 调度类型
     */
    private String dispatchType;

    public WorkAttributeDTO() {
    }

    /**
     * Sets four of the five fields; dispatchType stays null until setDispatchType is called.
     */
    public WorkAttributeDTO(String id, int taskPriority, boolean customLogLevel, String logLevel) {
        this.id = id;
        this.taskPriority = taskPriority;
        this.customLogLevel = customLogLevel;
        this.logLevel = logLevel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTaskPriority() {
        return taskPriority;
    }

    public void setTaskPriority(int taskPriority) {
        this.taskPriority = taskPriority;
    }

    /**
     * logLevel is stored whether or not this flag is true; this class does not tie one to the
     * other.
     */
    public boolean isCustomLogLevel() {
        return customLogLevel;
    }

    public void setCustomLogLevel(boolean customLogLevel) {
        this.customLogLevel = customLogLevel;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public String getDispatchType() {
        return dispatchType;
    }

    public void setDispatchType(String dispatchType) {
        this.dispatchType = dispatchType;
    }

    @Override
    public String getAuthId() {
        return id;
    }
}
