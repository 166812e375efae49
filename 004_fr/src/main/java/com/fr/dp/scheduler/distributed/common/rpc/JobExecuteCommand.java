/*
 * Carries what is needed to run one job: the three ids from the base class, plus a ParamGroup of
 * parameters, a job Configuration and an integer priority. The five-argument constructor delegates
 * to the six-argument one with priority 0.
 */
package com.fr.dp.scheduler.distributed.common.rpc;

import com.fr.dp.scheduler.distributed.spi.metadata.ParamGroup;
import com.fr.dp.util.Configuration;

/**
 * The Void type argument means the command yields no result value.
 */
public class JobExecuteCommand extends AbstractJobCommand<Void> {

    private static final long serialVersionUID = -3328183107233884483L;

    private ParamGroup params;

    private Configuration jobConf;

    private int priority;

    /**
     * Leaves params, jobConf and the ids null and priority 0.
     */
    private JobExecuteCommand() {
    }

    public JobExecuteCommand(String workId,
                             String executeId,
                             String jobId,
                             ParamGroup params,
                             Configuration jobConf) {
        this(workId, executeId, jobId, params, jobConf, 0);
    }

    public JobExecuteCommand(String workId,
                             String executeId,
                             String jobId,
                             ParamGroup params,
                             Configuration jobConf, int priority) {
        super(workId, executeId, jobId);
        this.params = params;
        this.jobConf = jobConf;
        this.priority = priority;
    }

    public ParamGroup getParams() {
        return params;
    }

    public Configuration getJobConf() {
        return jobConf;
    }

    public int getPriority() {
        return priority;
    }
}
