package com.fr.dp.provider.dto.execute;

/**
 * Run a published work, found by its id.
 */
public class WorkExecuteByWorkIdDto extends WorkExecuteByWorkDto {

    private String workId;

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }
}
