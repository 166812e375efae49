/*
 * Base for job handlers that run only under the global lock for one job. Each runs only when the
 * received state is still that job's latest stored state, so stale or superseded events are
 * dropped. Subclasses supply handleJobStateWithLock.
 */
package com.fr.dp.scheduler.distributed.master.event;

import com.fr.dp.scheduler.distributed.common.state.JobState;
import com.fr.dp.scheduler.distributed.master.event.context.ScheduleHandlerContext;
import com.fr.dp.scheduler.distributed.spi.lock.GlobalLock;
import com.fr.third.springframework.beans.factory.annotation.Autowired;

public abstract class LockingJobEventHandler extends AbstractScheduleEventHandler {

    @Autowired
    protected GlobalLock lock;

    protected abstract void handleJobStateWithLock(String workId, String executeId, JobState state);

    @Override
    protected void handleJobState(String workId, String executeId, JobState state, ScheduleHandlerContext context) {
        doWithJobLock(workId, executeId, state, context, this::handleJobStateWithLock);
    }

    /**
     * Takes any Handler, so a subclass can run another callback under the same lock and
     * latest-state check.
     */
    protected void doWithJobLock(String workId, String executeId, JobState state, ScheduleHandlerContext context, Handler h) {
        String jobId = state.getJobId();
        lock.runWithJobLock(workId, executeId, jobId, () -> {
            // The check runs inside the lock. The context flag is set only when the handler
            // actually runs, marking that this node handled the event.
            if (stateEquals(state, stateRepository.peekLastJobState(workId, executeId, jobId))) {
                context.set("HANDLED_ON_THIS_WORKER_NODE", true);
                h.handle(workId, executeId, state);
            }
        });
    }

    interface Handler {
        void handle(String workId, String executeId, JobState state);
    }
}
