package com.fr.dp.datacenter.dbtool.interfaces.dto;

/**
 * Cancel a running database operation by its action id.
 */
public class DBActionCancelDTO {

    private String actionId;

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }
}
