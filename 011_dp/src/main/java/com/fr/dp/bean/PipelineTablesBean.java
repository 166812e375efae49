/*
 * Names a task, a dirty-data option and the source table ids it applies to. As an AuthEntity its
 * auth id is the task id rather than a connection name.
 */
package com.fr.dp.bean;

import com.fr.dp.auth.domain.entities.AuthEntity;

import java.util.List;

/**
 * 配置了重试策略的表ids
 */
public class PipelineTablesBean implements AuthEntity {
    private String taskId;
    private DirtyDataOption option;
    private List<String> sourceTableIds;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public DirtyDataOption getOption() {
        return option;
    }

    public void setOption(DirtyDataOption option) {
        this.option = option;
    }

    public List<String> getSourceTableIds() {
        return sourceTableIds;
    }

    public void setSourceTableIds(List<String> sourceTableIds) {
        this.sourceTableIds = sourceTableIds;
    }

    /**
     * Returns taskId unchanged, so a task id never set gives a null auth id.
     */
    @Override
    public String getAuthId() {
        return this.taskId;
    }
}
