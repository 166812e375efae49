/*
 * Contract for schedule event handlers: each names the state string it accepts. It handles such a
 * state for one work execution, and rechecks or takes over that state on fallover.
 */
package com.fr.dp.scheduler.distributed.master.event;

import com.fr.dp.scheduler.distributed.common.state.ScheduleState;
import com.fr.dp.scheduler.distributed.master.event.context.ScheduleHandlerContext;

public interface ScheduleEventHandler {

    /**
     * 接受的状态
     */
    String acceptState();

    void handle(String workId, String executeId, ScheduleState state, ScheduleHandlerContext context);

    void checkOrFallOver(String workId, String executeId, ScheduleState state, ScheduleHandlerContext context);
}
