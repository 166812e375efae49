/*
 * Subscription request identified by its work id and record id together. Equality and hash use
 * both fields null-safely, so it can serve as a set element or map key.
 */
package com.fr.dp.domain;

import java.util.Objects;

/**
 * Subscription data of the execution record push: the work and the record (execution) id.
 */
public class RecordRequestBean extends WSRequestBean {

    private String workId;

    private String recordId;

    /**
     * Both ids stay null until the setters run.
     */
    public RecordRequestBean() {
    }

    public RecordRequestBean(String workId, String recordId) {
        this.workId = workId;
        this.recordId = recordId;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RecordRequestBean)) {
            return false;
        }
        RecordRequestBean that = (RecordRequestBean) o;
        // Any state inherited from WSRequestBean takes no part in this comparison.
        return Objects.equals(workId, that.workId) && Objects.equals(recordId, that.recordId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(workId, recordId);
    }
}
