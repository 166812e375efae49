/*
 * Serializable pair linking a work id to an execute id, with a constructor that sets both and
 * plain getters and setters.
 */
package com.fr.dp.schedule.event;

import java.io.Serializable;

public class WorkExecuteRecord implements Serializable {
    private String workId;

    private String executeId;

    public WorkExecuteRecord(String workId, String executeId) {
        this.workId = workId;
        this.executeId = executeId;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getExecuteId() {
        return executeId;
    }

    public void setExecuteId(String executeId) {
        this.executeId = executeId;
    }
}
