/*
 * Base for work handlers that take part in fall-over: the work-level recovery hook is handed to
 * doWithWorkLock, with the subclass's checkOrFallOverWorkStateWithLock as the callback.
 */
package com.fr.dp.scheduler.distributed.master.event;

import com.fr.dp.scheduler.distributed.common.state.WorkState;
import com.fr.dp.scheduler.distributed.master.event.context.ScheduleHandlerContext;

/**
 * 一些故障恢复用work事件处理基类
 */
public abstract class FallOverWorkEventHandler extends LockingWorkEventHandler {

    protected abstract void checkOrFallOverWorkStateWithLock(String workId, String executeId, WorkState state);

    @Override
    protected void checkOrFallOverWorkState(String workId, String executeId, WorkState state,
                                            ScheduleHandlerContext context) {

        doWithWorkLock(workId, executeId, state, context,
                this::checkOrFallOverWorkStateWithLock);
    }
}
