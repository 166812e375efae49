/*
 * Handles "WORK_FINISH" by removing the execution from the timeout monitor and then pushing
 * "WORK_CLEANUP". WorkCleanupEventHandler consumes that state to clear it and start the next
 * queued execution. Fallover repeats both steps.
 */
package com.fr.dp.scheduler.distributed.master.event;

import com.fr.dp.scheduler.distributed.common.session.WorkSession;
import com.fr.dp.scheduler.distributed.common.state.WorkState;
import com.fr.dp.scheduler.distributed.master.monitor.WorkTimeoutMonitor;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

@Component
public class WorkFinishEventHandler extends FallOverWorkEventHandler {

    @Autowired
    private WorkTimeoutMonitor timeoutMonitor;

    @Override
    protected void handleWorkStateWithLock(String workId, String executeId, WorkState state) {
        // 1. remove work
        timeoutMonitor.removeWork(new WorkSession(workId, executeId));
        // 2. put cleanup state
        stateRepository.pushWorkState(workId, executeId, WorkState.of("WORK_CLEANUP"));
    }

    @Override
    protected void checkOrFallOverWorkStateWithLock(String workId, String executeId, WorkState state) {
        handleWorkStateWithLock(workId, executeId, state);
    }

    @Override
    public String acceptState() {
        return "WORK_FINISH";
    }
}
