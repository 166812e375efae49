package com.fr.dp.bean;

import com.fr.dp.auth.domain.entities.AuthEntity;

import java.util.List;

/**
 * Selected dirty records of one table of a pipeline task, with how to deal with them.
 */
public class PipelineTypesBean implements AuthEntity {

    private String taskId;

    private String tableId;

    private DirtyDataOption option;

    private List<String> dirtyIds;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public DirtyDataOption getOption() {
        return option;
    }

    public void setOption(DirtyDataOption option) {
        this.option = option;
    }

    public List<String> getDirtyIds() {
        return dirtyIds;
    }

    public void setDirtyIds(List<String> dirtyIds) {
        this.dirtyIds = dirtyIds;
    }

    /**
     * Permission is checked on the task.
     */
    @Override
    public String getAuthId() {
        return taskId;
    }
}
