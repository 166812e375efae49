/*
 * Schedule bean in the SCHEDULE_IN_EVENT group; it keeps the base class's fields and Builder
 * wiring and changes only the group and the job-class lookup key.
 */
package com.fr.dp.schedule.domian.entities;

import com.fr.dp.schedule.manager.TimeScheduleJobManager;
import com.fr.scheduler.job.FineScheduleJob;

/**
 * 提供事件触发的定时任务
 *
 */
public class ScheduleInEventBean extends AbstractScheduleBean {
    public static final String GROUP = "SCHEDULE_IN_EVENT";

    @Override
    public Class<? extends FineScheduleJob> getJobClass() {
        return (Class<? extends FineScheduleJob>) ((Object) TimeScheduleJobManager.INSTANCE.getFineScheduleJobClass("scheduleInEventJob")).getClass();
    }

    @Override
    public String getGroup() {
        return GROUP;
    }
}
