/*
 * Addresses one job with the three base-class ids plus a resumeKey string, with Void as the
 * RpcCommand type argument.
 */
package com.fr.dp.scheduler.distributed.common.rpc;

public class JobResumeCommand extends AbstractJobCommand<Void> {

    private static final long serialVersionUID = -4382733146892074008L;

    private String resumeKey;

    private JobResumeCommand() {
    }

    public JobResumeCommand(String workId,
                            String executeId,
                            String jobId,
                            String resumeKey) {
        super(workId, executeId, jobId);
        this.resumeKey = resumeKey;
    }

    public String getResumeKey() {
        return resumeKey;
    }


}
