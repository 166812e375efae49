/*
 * Request body for running one connection check item against a named connection under a read mode.
 */
package com.fr.dp.work.domain.dto;

import com.fr.dp.auth.domain.entities.AuthEntity;

public class PipelineConnectionCheckBean implements AuthEntity {


    private String connectionName;
    private String itemName;
    private String readModeName;

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getReadModeName() {
        return readModeName;
    }

    public void setReadModeName(String readModeName) {
        this.readModeName = readModeName;
    }

    /**
     * Authorization is keyed on the connection name, unlike the task-based request beans, which
     * use a task id.
     */
    @Override
    public String getAuthId() {
        return this.connectionName;
    }


}
