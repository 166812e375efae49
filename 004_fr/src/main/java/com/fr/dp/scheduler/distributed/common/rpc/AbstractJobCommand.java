/*
 * Base class for RPC commands addressed to one job, carrying its work id, execute id and job id.
 * Subclasses fix the RpcCommand type argument R.
 */
package com.fr.dp.scheduler.distributed.common.rpc;

import com.fr.dp.scheduler.distributed.spi.rpc.RpcCommand;

public abstract class AbstractJobCommand<R> implements RpcCommand<R> {

    private static final long serialVersionUID = -5595204965825827515L;

    private String workId;

    private String executeId;

    private String jobId;

    /**
     * Leaves all three ids null.
     */
    protected AbstractJobCommand() {
    }

    protected AbstractJobCommand(String workId, String executeId, String jobId) {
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

}
