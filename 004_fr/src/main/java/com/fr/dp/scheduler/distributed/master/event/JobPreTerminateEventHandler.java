/*
 * Base for handlers of the pre-terminate state. terminateJob asks the job's worker to stop the job
 * over RPC. If the worker does not confirm, the master pushes JOB_TERMINATE itself.
 */
package com.fr.dp.scheduler.distributed.master.event;

import com.fr.dp.scheduler.distributed.common.log.ScheduleLogger;
import com.fr.dp.scheduler.distributed.common.rpc.JobTerminateCommand;
import com.fr.dp.scheduler.distributed.common.state.JobState;

/**
 * Job事件JOB_PRETERMINATE的处理器
 */
public abstract class JobPreTerminateEventHandler extends FallOverJobEventHandler {

    private static final ScheduleLogger LOG = ScheduleLogger.withMaster(JobPreTerminateEventHandler.class.getSimpleName());

    protected void terminateJob(String workId, String executeId, JobState state) {
        try {
            Boolean result = rpcClient.sendCommand(state.getWorkerNodeId(),
                    new JobTerminateCommand(workId, executeId, state.getJobId()));
            // Only an explicit true from the worker ends the work here. A false or null reply, or
            // an exception, leads to the forced push below.
            if (result != null && result) {
                return;
            }
        } catch (Throwable e) {
            LOG.error(e, "sendTerminateCommand error with workId {}, executeId {}, jobId {}, force terminate",
                    workId, executeId, state.getJobId());
        }

        // The terminate state is built from the previous state and keeps the job id and worker
        // node id.
        stateRepository.pushJobState(workId, executeId,
                JobState.of("JOB_TERMINATE",
                        state.getJobId(), state.getWorkerNodeId(), state
                )
        );
    }
}
