/*
 * Handles "JOB_RETRY" by finding the job in the work snapshot and sending its execute command
 * again. The target node is the one stored under "OVERRIDE_WORKER_NODE_ID" in the job's state
 * values. The fallover check only acts after the retry's dispatch delay has passed.
 */
package com.fr.dp.scheduler.distributed.master.event;

import com.fr.dp.scheduler.distributed.common.state.JobState;
import com.fr.dp.scheduler.distributed.master.metadata.TraversedWorkSnapshot;
import com.fr.dp.scheduler.distributed.master.metadata.WorkMetadataRepository;
import com.fr.dp.scheduler.distributed.spi.metadata.JobSnapshot;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

@Component
public class JobRetryEventHandler extends FallOverJobEventHandler {

    @Autowired
    private WorkMetadataRepository metadataRepository;

    @Override
    protected void handleJobStateWithLock(String workId, String executeId, JobState state) {
        TraversedWorkSnapshot snapshot = metadataRepository.getWorkSnapshot(workId, executeId);
        JobSnapshot job = snapshot.getJobById(state.getJobId());
        sendJobExecuteCommand(workId, executeId, job, (String) stateRepository.findJobStateValue(workId, executeId, state.getJobId(), "OVERRIDE_WORKER_NODE_ID"));
    }

    @Override
    protected void checkOrFallOverJobStateWithLock(String workId, String executeId, JobState state) {
        // A missing delay counts as 0. Example: timestamp 10000 and delay 5000 act only once the
        // clock passes 15000 ms; earlier checks do nothing and a later check retries.
        int delayMs = state.getInt("DISPATCH_DELAY_MS", 0);
        if (state.getTimestamp() + delayMs < System.currentTimeMillis()) {
            checkOrResendJob(workId, executeId, state, false);
        }
    }

    @Override
    public String acceptState() {
        return "JOB_RETRY";
    }
}
