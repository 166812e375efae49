package com.fr.dp.provider.dto.record;

/**
 * Ask for the run records of a work, found by its id.
 */
public class WorkRecordByWorkIdDto extends WorkRecordByWorkDto {

    private String workId;

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }
}
