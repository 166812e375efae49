/*
 * Callback for work-level and job-level state changes of a run; the dispatcher passes the changed
 * state object itself as conf, plus the handler context.
 */
package com.fr.dp.scheduler.distributed.master.service.listener;

import com.fr.dp.scheduler.distributed.master.event.context.ScheduleHandlerContext;
import com.fr.dp.util.Configuration;

public interface ScheduleStateListener {

    void onWorkStateChange(String workId, String executeId, Configuration conf, ScheduleHandlerContext context);

    void onJobStateChange(String workId, String executeId, String jobId, Configuration conf, ScheduleHandlerContext context);
}
