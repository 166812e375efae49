package com.fr.dp.devwork.work.interfaces.dto;

import com.fr.dp.auth.domain.entities.AuthEntity;

/**
 * Restore request of a work. Permission checks use workId.
 */
public class WorkRestoreDTO implements AuthEntity {

    private String workId;

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    @Override
    public String getAuthId() {
        return workId;
    }
}
