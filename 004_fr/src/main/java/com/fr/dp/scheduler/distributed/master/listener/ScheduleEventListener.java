/*
 * Declares two hooks, named for before and after an event. Each receives a work id, an execute id,
 * a schedule state and the shared handler context.
 */
package com.fr.dp.scheduler.distributed.master.listener;

import com.fr.dp.scheduler.distributed.common.state.ScheduleState;
import com.fr.dp.scheduler.distributed.master.event.context.ScheduleHandlerContext;

public interface ScheduleEventListener {

    void beforeEvent(String workId, String executeId, ScheduleState state, ScheduleHandlerContext context);

    void afterEvent(String workId, String executeId, ScheduleState state, ScheduleHandlerContext context);

}
