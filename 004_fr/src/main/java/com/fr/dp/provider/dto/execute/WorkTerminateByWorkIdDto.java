package com.fr.dp.provider.dto.execute;

/**
 * Stop the running instances of a work, found by its id.
 */
public class WorkTerminateByWorkIdDto {

    private String workId;

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }
}
