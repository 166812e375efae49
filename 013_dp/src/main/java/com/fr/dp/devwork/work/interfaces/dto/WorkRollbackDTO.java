/*
 * Names the work to roll back and the version to return to; its authorization id is the work id.
 */
package com.fr.dp.devwork.work.interfaces.dto;

import com.fr.dp.auth.domain.entities.AuthEntity;

public class WorkRollbackDTO implements  AuthEntity{
    private String workId;
    /**
     * Boxed Integer, so an unset version reads as null rather than 0.
     */
    private Integer workVersion;

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public Integer getWorkVersion() {
        return workVersion;
    }

    public void setWorkVersion(Integer workVersion) {
        this.workVersion = workVersion;
    }

    @Override
    public String getAuthId() {
        return workId;
    }


}
