/*
 * Addresses one job by its work, execute and job ids, with String as the RpcCommand type argument.
 */
package com.fr.dp.scheduler.distributed.common.rpc;

public class JobCheckCommand extends AbstractJobCommand<String> {

    private static final long serialVersionUID = -1093199948093571654L;

    private JobCheckCommand() {
    }

    public JobCheckCommand(String workId, String executeId, String jobId) {
        super(workId, executeId, jobId);
    }

}
