/*
 * Addresses one job by its work, execute and job ids, with Boolean as the RpcCommand type
 * argument.
 */
package com.fr.dp.scheduler.distributed.common.rpc;

public class JobTerminateCommand extends AbstractJobCommand<Boolean> {

    private static final long serialVersionUID = -2015974535674799208L;

    private JobTerminateCommand() {
    }

    public JobTerminateCommand(String workId, String executeId, String jobId) {
        super(workId, executeId, jobId);
    }

}
