/*
 * Converts "JOB_SUCCESS" into a "JOB_FINISH" state with result "success", built from the received
 * state. Fallover pushes the same finish state again when the event was not processed.
 */
package com.fr.dp.scheduler.distributed.master.event;

import com.fr.dp.scheduler.distributed.common.state.JobState;
import com.fr.third.springframework.stereotype.Component;

@Component
public class JobSuccessEventHandler extends FallOverJobEventHandler {
    @Override
    protected void handleJobStateWithLock(String workId, String executeId, JobState state) {
        JobState jobState = JobState.of("JOB_FINISH", state.getJobId(), state.getWorkerNodeId(), state);
        jobState.set("JOB_RESULT", "success");
        stateRepository.pushJobState(workId, executeId, jobState);
    }

    @Override
    protected void checkOrFallOverJobStateWithLock(String workId, String executeId, JobState state) {
        handleJobStateWithLock(workId, executeId, state);
    }

    @Override
    public String acceptState() {
        return "JOB_SUCCESS";
    }
}
