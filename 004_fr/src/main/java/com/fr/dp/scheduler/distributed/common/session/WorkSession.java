/*
 * Immutable, serializable key for one execution of a work, made of the work id and the execution
 * id; it is the JobSession pair without the job id. Equality and the hash code use exactly these
 * two fields with null-safe comparison, so a session can serve as a map key.
 */
package com.fr.dp.scheduler.distributed.common.session;

import java.io.Serializable;
import java.util.Objects;

public class WorkSession implements Serializable {

    /**
     * Fixed, so serialized sessions stay readable as long as the two fields are unchanged.
     */
    private static final long serialVersionUID = 4188865845048268715L;

    private final String workId;
    private final String executeId;

    public WorkSession(String workId, String executeId) {
        this.workId = workId;
        this.executeId = executeId;
    }

    public String getWorkId() {
        return workId;
    }

    public String getExecuteId() {
        return executeId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        WorkSession session = (WorkSession) o;
        return Objects.equals(workId, session.workId) && Objects.equals(executeId, session.executeId);
    }

    @Override
    public int hashCode() {

        return Objects.hash(workId, executeId);
    }

    @Override
    public String toString() {
        return "WorkSession{" +
                "workId='" + workId + '\'' +
                ", executeId='" + executeId + '\'' +
                '}';
    }

}
