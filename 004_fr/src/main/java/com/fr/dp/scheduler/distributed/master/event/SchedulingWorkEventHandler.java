/*
 * Base for work handlers that start the next queued execution of a work. The terminate request of
 * the finishing execution can be passed on to that execution.
 */
package com.fr.dp.scheduler.distributed.master.event;

import com.fr.dp.scheduler.distributed.common.state.WorkState;
import com.fr.dp.util.StringUtils;

public abstract class SchedulingWorkEventHandler extends FallOverWorkEventHandler {

    /**
     * Polls the next queued execute id and starts it only if its last state is still
     * "WORK_SCHEDULE". It is marked for termination when shouldTerminate holds and it was
     * scheduled no later than terminateNextBefore. Example: terminateNextBefore 5000 marks a state
     * stamped 4000 but not one stamped 6000, which instead gets false and 0.
     */
    protected void dispatchNextInstance(String workId, boolean shouldTerminate, long terminateNextBefore) {
        String nextExecuteId = stateRepository.pollSchedulingWork(workId);
        if (StringUtils.isNotEmpty(nextExecuteId)) {
            WorkState nextExecuteState = stateRepository.peekLastWorkState(workId, nextExecuteId);
            if (nextExecuteState != null && "WORK_SCHEDULE".equals(nextExecuteState.getState())) {
                if (shouldTerminate && terminateNextBefore >= nextExecuteState.getTimestamp()) {
                    nextExecuteState.set("TERMINATE_MARK", true);
                    nextExecuteState.set("TERMINATE_NEXT_BEFORE", terminateNextBefore);
                } else {
                    nextExecuteState.set("TERMINATE_MARK", false);
                    nextExecuteState.set("TERMINATE_NEXT_BEFORE", 0L);
                }
                stateRepository.pushWorkState(workId, nextExecuteId,
                        WorkState.of("WORK_START", nextExecuteState));
            }
        }
    }
}
