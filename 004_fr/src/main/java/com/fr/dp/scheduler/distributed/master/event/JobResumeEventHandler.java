/*
 * Handles "JOB_RESUME" by sending the worker node a resume command carrying the job's stored
 * resume key. If the task invocation has already reported "terminated", the job is terminated
 * instead. On fallover the state is handled again only when checkOrResendJob returns true.
 */
package com.fr.dp.scheduler.distributed.master.event;

import com.fr.dp.scheduler.distributed.common.rpc.JobResumeCommand;
import com.fr.dp.scheduler.distributed.common.state.JobState;
import com.fr.third.springframework.stereotype.Component;

@Component
public class JobResumeEventHandler extends JobPreTerminateEventHandler {

    @Override
    protected void handleJobStateWithLock(String workId, String executeId, JobState state) {
        if ("terminated".equals(state.getString("INVOKE_TASK_RESULT"))) {
            // has resume and then terminate
            terminateJob(workId, executeId, state);
            return;
        }
        // The key is read from the job's stored state values, not from the incoming resume state.
        String resumeKey = (String) stateRepository.findJobStateValue(workId,
                executeId, state.getJobId(), "RELATE_RESUME_KEY");
        rpcClient.sendCommand(state.getWorkerNodeId(),
                new JobResumeCommand(workId, executeId, state.getJobId(), resumeKey));
    }

    @Override
    protected void checkOrFallOverJobStateWithLock(String workId, String executeId, JobState state) {
        if (checkOrResendJob(workId, executeId, state, false)) {
            handleJobStateWithLock(workId, executeId, state);
        }
    }

    @Override
    public String acceptState() {
        return "JOB_RESUME";
    }
}
