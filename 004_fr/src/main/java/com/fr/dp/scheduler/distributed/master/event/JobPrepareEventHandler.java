/*
 * Handles JOB_PREPARE. The normal event needs no action, and on fall-over it checks the job with
 * its worker and resends the job if the worker does not know it.
 */
package com.fr.dp.scheduler.distributed.master.event;

import com.fr.dp.scheduler.distributed.common.state.JobState;
import com.fr.third.springframework.stereotype.Component;

/**
 * job进入准备状态，即已经向worker发送了执行命令，尚未开始执行
 */
@Component
public class JobPrepareEventHandler extends FallOverJobEventHandler {

    @Override
    protected void handleJobStateWithLock(String workId, String executeId, JobState state) {
        // do nothing for now
    }

    @Override
    protected void checkOrFallOverJobStateWithLock(String workId, String executeId, JobState state) {

        // Resending is enabled here. The returned flag is ignored because this handler has no
        // further recovery step.
        checkOrResendJob(workId, executeId, state, true);
    }

    @Override
    public String acceptState() {
        return "JOB_PREPARE";
    }
}
