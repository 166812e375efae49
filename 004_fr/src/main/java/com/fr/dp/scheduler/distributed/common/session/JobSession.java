/*
 * Immutable value that identifies one job within one execution of a work, using the work id, the
 * execution id and the job id together. Equality and hashing use all three fields through
 * null-safe Objects calls, so two sessions with the same triple act as the same map key or set
 * member, and a null field matches only another null.
 */
package com.fr.dp.scheduler.distributed.common.session;

import java.util.Objects;

public class JobSession {

    private final String workId;
    private final String executeId;
    private final String jobId;

    public JobSession(String workId, String executeId, String jobId) {
        this.workId = workId;
        this.executeId = executeId;
        this.jobId = jobId;
    }

    public String getWorkId() {
        return workId;
    }

    public String getExecuteId() {
        return executeId;
    }

    public String getJobId() {
        return jobId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class check means an instance of a subclass never equals a plain JobSession,
        // even when all three ids match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        JobSession that = (JobSession) o;
        return Objects.equals(workId, that.workId) &&
                Objects.equals(executeId, that.executeId) &&
                Objects.equals(jobId, that.jobId);
    }

    @Override
    public int hashCode() {

        return Objects.hash(workId, executeId, jobId);
    }

    @Override
    public String toString() {
        return "JobSession{" +
                "workId='" + workId + '\'' +
                ", executeId='" + executeId + '\'' +
                ", jobId='" + jobId + '\'' +
                '}';
    }
}
