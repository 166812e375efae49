/*
 * Plain holder of a work's extra run attributes, namely priority and an optional custom log level.
 * These are the same three values that WorkAttributeDO keeps, without its id.
 */
package com.fr.dp.devwork.work.domain.entities;

public class WorkExtraAttributeEntity {

    /**
     * 优先级
     */
    private int taskPriority;
    /**
     * 是否自定义日志级别
     */
    private boolean customLogLevel;
    /**
     * 自定义日志级别
     */
    private String logLevel;

    public WorkExtraAttributeEntity() {

    }

    /**
     * Sets all three values as given, whereas the no-argument constructor leaves priority at 0,
     * the flag false and logLevel null.
     */
    public WorkExtraAttributeEntity(int taskPriority, boolean customLogLevel, String logLevel) {
        this.taskPriority = taskPriority;
        this.customLogLevel = customLogLevel;
        this.logLevel = logLevel;
    }

    public int getTaskPriority() {
        return taskPriority;
    }

    public void setTaskPriority(int taskPriority) {
        this.taskPriority = taskPriority;
    }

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
}
