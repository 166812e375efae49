/*
 * Turns "JOB_RETRY_WAIT" into a "JOB_RETRY" state that carries the next retry count and the work's
 * retry policy maximum and delay, for JobRetryEventHandler to dispatch. Fallover pushes the same
 * state.
 */
package com.fr.dp.scheduler.distributed.master.event;

import com.fr.dp.scheduler.distributed.common.state.JobState;
import com.fr.dp.scheduler.distributed.master.metadata.TraversedWorkSnapshot;
import com.fr.dp.scheduler.distributed.master.metadata.WorkMetadataRepository;
import com.fr.dp.scheduler.distributed.spi.metadata.RetryPolicy;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

@Component
public class JobRetryWaitEventHandler extends FallOverJobEventHandler {

    @Autowired
    private WorkMetadataRepository metadataRepository;

    @Override
    protected void handleJobStateWithLock(String workId, String executeId, JobState state) {
        TraversedWorkSnapshot snapshot = metadataRepository.getWorkSnapshot(workId, executeId);
        RetryPolicy retryPolicy = snapshot.getRetryPolicy();
        // A missing count is read as 0, so the first retry state carries RETRY_TIMES 1.
        int retryTimes = state.getInt("RETRY_TIMES", 0);
        JobState retryState = JobState.of("JOB_RETRY", state.getJobId(), state.getWorkerNodeId());
        retryState.set("RETRY_TIMES", retryTimes + 1);
        retryState.set("RETRY_MAX", retryPolicy.getRetryMax());
        retryState.set("DISPATCH_DELAY_MS", retryPolicy.getRetryDelayMillis());
        // Keeping the wait state's timestamp makes the retry's dispatch delay count from when the
        // wait was recorded, not from this push.
        retryState.setTimestamp(state.getTimestamp());
        // The nano time is one above the wait state's, so the new state gets a distinct, larger
        // value than the state it follows.
        retryState.setNanoTime(state.getNanoTime() + 1);
        stateRepository.pushJobState(workId, executeId, retryState);
    }

    @Override
    protected void checkOrFallOverJobStateWithLock(String workId, String executeId, JobState state) {
        handleJobStateWithLock(workId, executeId, state);
    }

    @Override
    public String acceptState() {
        return "JOB_RETRY_WAIT";
    }
}
