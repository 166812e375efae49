/*
 * Request body naming one task and a list of its table entity ids to resync.
 */
package com.fr.dp.work.domain.dataobject;

import com.fr.dp.auth.domain.entities.AuthEntity;

import java.util.List;

public class ReSyncBean implements AuthEntity {
    private String taskId;
    private List<String> tableEntityIds;

    public String getTaskId() {
        return taskId;
    }

    public List<String> getTableEntityIds() {
        return tableEntityIds;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTableEntityIds(List<String> tableIds) {
        this.tableEntityIds = tableIds;
    }

    /**
     * Authorization is resolved by the task id, not by any table id.
     */
    @Override
    public String getAuthId() {
        return taskId;
    }
}
