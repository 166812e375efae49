/*
 * Carries the run attributes of one item, its task priority and optional custom log level, under a
 * string id as a BaseDO data object that of() fills from a WorkAttributeDTO.
 */
package com.fr.dp.devwork.work.domain.dataobject;

import com.fr.dp.config.domain.repositories.dao.BaseDO;
import com.fr.dp.devwork.work.interfaces.dto.WorkAttributeDTO;

public class WorkAttributeDO implements BaseDO {

    private String id;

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

    /**
     * Satisfies BaseDO by forwarding to getId().
     */
    @Override
    public String id() {
        return getId();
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

    /**
     * Copies all four values one by one. The flag and logLevel are copied independently, so a
     * logLevel string is kept even when customLogLevel is false, and a null DTO throws
     * NullPointerException.
     */
    public static WorkAttributeDO of(WorkAttributeDTO workAttributeDTO) {
        WorkAttributeDO workAttributeDO = new WorkAttributeDO();
        workAttributeDO.setId(workAttributeDTO.getId());
        workAttributeDO.setTaskPriority(workAttributeDTO.getTaskPriority());
        workAttributeDO.setCustomLogLevel(workAttributeDTO.isCustomLogLevel());
        workAttributeDO.setLogLevel(workAttributeDTO.getLogLevel());
        return workAttributeDO;
    }
}
