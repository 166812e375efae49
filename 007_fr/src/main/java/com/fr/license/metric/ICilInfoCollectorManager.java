/*
 * Registers and removes a recurring scheduler job under the fixed name and group
 * iCilInfoCollector. start pairs a cron trigger with a job that runs ICilInfoCollectorJob. stop
 * revokes the job by the same key, so the strings in both methods must match.
 */
package com.fr.license.metric;

import com.fr.license.metric.job.ICilInfoCollectorJob;
import com.fr.scheduler.enums.CronMisfireInstType;
import com.fr.scheduler.tool.FineJobBuilder;
import com.fr.scheduler.tool.FineScheduler;
import com.fr.scheduler.tool.FineTriggerBuilder;
import com.fr.third.v2.org.quartz.JobDetail;
import com.fr.third.v2.org.quartz.JobKey;
import com.fr.third.v2.org.quartz.Trigger;

import java.text.ParseException;

public class ICilInfoCollectorManager {

    public static void start() {
        try {
            // The Quartz cron "0 0 1 * * ?" means second 0, minute 0, hour 1 of every day, so the
            // job runs once daily at 01:00 server time.
            Trigger trigger = FineTriggerBuilder.newTrigger()
                    .withName("iCilInfoCollector")
                    .withGroup("iCilInfoCollector")
                    //从用户启动报表开始启动定时任务
                    .startNow()
                    //设成任务永不过期
                    .neverEnd()
                    .cronSchedule("0 0 1 * * ?")
                    .withCronMisfireInst(CronMisfireInstType.IGNORE_ALL_MISFIRES_AND_BACK_TO_SCHEDULE)
                    .build();

            JobDetail detail = FineJobBuilder.newJob()
                    .withName("iCilInfoCollector")
                    .withGroup("iCilInfoCollector")
                    .withoutDescription()
                    .withJobClass(ICilInfoCollectorJob.class)
                    .withoutDataMap()
                    .build();

            // If building the trigger throws ParseException, it is swallowed and no job is
            // submitted.
            FineScheduler.getInstance().submitJob(detail, trigger);
        } catch (ParseException e) {
        }
    }

    public static void stop() {
        FineScheduler.getInstance().revokeJob(new JobKey("iCilInfoCollector", "iCilInfoCollector"));
    }
}
