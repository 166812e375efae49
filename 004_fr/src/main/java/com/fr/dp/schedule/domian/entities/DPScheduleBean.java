package com.fr.dp.schedule.domian.entities;

import com.fr.scheduler.job.FineScheduleJob;
import com.fr.third.v2.org.quartz.JobDetail;
import com.fr.third.v2.org.quartz.Trigger;

/**
 * provide schedule with trigger, jobDetail and jobName
 *
 */
public interface DPScheduleBean {
    /**
     * Shared by every schedule bean; as an interface field it is implicitly public, static and
     * final.
     */
    long SCHEDULE_ENDLESS_TIME = 4105094340000L;

    /**
     * @return schedule job name, should have various name
     * which is used as trigger name while adding schedule to quartz.
     */
    String getJobName();

    /**
     * quartz 分组
     */
    String getGroup();

    /**
     * @return get trigger with jobName and group.
     */
    Trigger getTrigger();

    /**
     * @return get jobDetail with jobName and group.
     */
    JobDetail getJobDetail();

    /**
     * @return return true if bean has already exist, clean it first.
     */
    boolean cleanExist();

    /**
     * 返回任务中使用的执行Job
     */
    Class<? extends FineScheduleJob> getJobClass();
}
