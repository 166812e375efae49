package com.fr.dp.etl.runtime.job;

/**
 * What starting a stream job gave: the work and instance it runs for and whether it started.
 */
public class StreamJobResult {

    private final String workId;

    private final String instanceId;

    private boolean success;

    public StreamJobResult(String workId, String instanceId) {
        this.workId = workId;
        this.instanceId = instanceId;
    }

    /**
     * Marks the job started.
     */
    public StreamJobResult success() {
        this.success = true;
        return this;
    }

    public String getWorkId() {
        return workId;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public boolean isSuccess() {
        return success;
    }
}
