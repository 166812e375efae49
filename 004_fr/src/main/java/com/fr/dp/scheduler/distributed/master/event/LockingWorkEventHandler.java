/*
 * Base for work handlers that run under the global lock for one work execution. Each runs only
 * when the received state equals that execution's latest stored state; otherwise the event is
 * dropped. Subclasses supply handleWorkStateWithLock.
 */
package com.fr.dp.scheduler.distributed.master.event;

import com.fr.dp.scheduler.distributed.common.state.WorkState;
import com.fr.dp.scheduler.distributed.master.event.context.ScheduleHandlerContext;
import com.fr.dp.scheduler.distributed.spi.lock.GlobalLock;
import com.fr.third.springframework.beans.factory.annotation.Autowired;

public abstract class LockingWorkEventHandler extends AbstractScheduleEventHandler {

    @Autowired
    protected GlobalLock lock;

    protected abstract void handleWorkStateWithLock(String workId, String executeId, WorkState state);

    @Override
    protected void handleWorkState(String workId, String executeId, WorkState state, ScheduleHandlerContext context) {
        doWithWorkLock(workId, executeId, state, context, this::handleWorkStateWithLock);
    }

    protected void doWithWorkLock(String workId, String executeId, WorkState state, ScheduleHandlerContext context, Handler h) {
        lock.runWithWorkLock(workId, executeId, () -> {
            // The comparison is made inside the lock. The context flag is set only when the
            // handler runs, so callers can tell whether this node processed the event.
            if (stateEquals(state, stateRepository.peekLastWorkState(workId, executeId))) {
                context.set("HANDLED_ON_THIS_WORKER_NODE", true);
                h.handle(workId, executeId, state);
            }
        });
    }

    interface Handler {
        void handle(String workId, String executeId, WorkState state);
    }
}
