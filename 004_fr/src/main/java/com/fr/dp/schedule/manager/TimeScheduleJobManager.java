/*
 * Looks up FineScheduleJob beans by key in a map filled once from SpringContext when the singleton
 * INSTANCE is created; an unknown key yields null.
 */
package com.fr.dp.schedule.manager;

import com.fr.dp.context.SpringContext;
import com.fr.scheduler.job.FineScheduleJob;

import java.util.Map;

public class TimeScheduleJobManager {
    public static TimeScheduleJobManager INSTANCE = new TimeScheduleJobManager();

    Map<String, FineScheduleJob> fineScheduleJobs = SpringContext.getBeansOfType(FineScheduleJob.class);

    public FineScheduleJob getFineScheduleJobClass(String className) {
        return fineScheduleJobs.get(className);
    }

}
