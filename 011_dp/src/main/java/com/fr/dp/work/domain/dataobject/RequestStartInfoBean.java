/*
 * Request body for starting a task, carrying the task id, a checkpoint flag and a client id.
 */
package com.fr.dp.work.domain.dataobject;

import com.fr.dp.auth.domain.entities.AuthEntity;

public class RequestStartInfoBean implements AuthEntity {

    private String taskId;
    /**
     * Primitive boolean, so it reads false when the request leaves it out.
     */
    private boolean checkPoint;
    private String clientId;


    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public boolean isCheckPoint() {
        return checkPoint;
    }

    public void setCheckPoint(boolean checkPoint) {
        this.checkPoint = checkPoint;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Authorization is keyed on the task id alone.
     */
    @Override
    public String getAuthId() {
        return this.taskId;
    }
}
