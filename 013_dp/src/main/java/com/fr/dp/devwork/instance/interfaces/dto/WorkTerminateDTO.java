/*
 * Names the work, version and execution to stop, and exposes the work id as its auth id.
 */
package com.fr.dp.devwork.instance.interfaces.dto;

import com.fr.dp.auth.domain.entities.AuthEntity;

public class WorkTerminateDTO implements AuthEntity{

    private String workId;

    private String workVersion;

    private String executeId;

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getWorkVersion() {
        return workVersion;
    }

    public void setWorkVersion(String workVersion) {
        this.workVersion = workVersion;
    }

    public String getExecuteId() {
        return executeId;
    }

    public void setExecuteId(String executeId) {
        this.executeId = executeId;
    }

    /**
     * The auth id is the work id alone, so executeId and workVersion play no part in it.
     */
    @Override
    public String getAuthId() {
        return workId;
    }
}
