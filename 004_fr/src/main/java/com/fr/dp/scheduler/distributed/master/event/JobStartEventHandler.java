/*
 * "JOB_START" needs no action when first handled; only the fallover check does work, delegating to
 * the inherited checkOrResendJob.
 */
package com.fr.dp.scheduler.distributed.master.event;

import com.fr.dp.scheduler.distributed.common.state.JobState;
import com.fr.third.springframework.stereotype.Component;

@Component
public class JobStartEventHandler extends FallOverJobEventHandler {
    @Override
    protected void handleJobStateWithLock(String workId, String executeId, JobState state) {
        // do nothing
    }

    @Override
    protected void checkOrFallOverJobStateWithLock(String workId, String executeId, JobState state) {
        checkOrResendJob(workId, executeId, state, false);
    }

    @Override
    public String acceptState() {
        return "JOB_START";
    }


}
