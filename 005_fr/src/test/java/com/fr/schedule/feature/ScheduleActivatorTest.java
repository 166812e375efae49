package com.fr.schedule.feature;

import com.fr.decision.PlatformModules;
import com.fr.scheduler.tool.FineScheduler;
import com.fr.third.v2.org.quartz.JobKey;
import com.fr.third.v2.org.quartz.Scheduler;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Platform timed housekeeping: once the schedule module has started, the scheduler holds the monthly usage-data
 * job, the scheduler-instance info cleanup and the licence-metric collector.
 */
class ScheduleActivatorTest {

    @Test
    void housekeepingJobsAreScheduledAfterStart() throws Exception {
        PlatformModules.start();
        Scheduler scheduler = FineScheduler.getInstance().getScheduler();

        assertTrue(scheduler.checkExists(JobKey.jobKey("usageDataJob", "usageDataGroup")));
        assertTrue(scheduler.checkExists(JobKey.jobKey("schedulerInstanceInfoCleanJob", "schedulerInstanceInfoCleanJob")));
        assertTrue(scheduler.checkExists(JobKey.jobKey("iCilInfoCollector", "iCilInfoCollector")));
    }
}
