/*
 * Schedule bean for the DATA_PREPARE group, marked with DPSchedule and its default registerOnStart
 * of false.
 */
package com.fr.dp.schedule.domian.entities;

import com.fr.dp.schedule.manager.TimeScheduleJobManager;
import com.fr.scheduler.job.FineScheduleJob;
import com.fr.third.v2.org.quartz.JobDetail;
import com.fr.third.v2.org.quartz.Trigger;

/**
 * 提供数据准备的quartz任务
 *
 *
 */
@DPSchedule
public class DataDevScheduleBean extends AbstractScheduleBean {
    public static final String GROUP = "DATA_PREPARE";

    /**
     * These fields hide the base class's fields of the same names. The overridden setters below
     * write here and the overridden getters read here, so Builder.build still works, but each
     * getter must stay paired with its setter.
     */
    private String jobName;
    private Trigger trigger;
    private JobDetail jobDetail;

    @Override
    public String getJobName() {
        return jobName;
    }

    @Override
    public String getGroup() {
        return GROUP;
    }

    @Override
    public Trigger getTrigger() {
        return trigger;
    }

    @Override
    public JobDetail getJobDetail() {
        return jobDetail;
    }

    @Override
    public boolean cleanExist() {
        return true;
    }

    @Override
    public Class<? extends FineScheduleJob> getJobClass() {
        // Uses the same lookup key as the base class.
        return (Class<? extends FineScheduleJob>) ((Object) TimeScheduleJobManager.INSTANCE.getFineScheduleJobClass("dataDevScheduleJob")).getClass();
    }

    @Override
    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    @Override
    public void setTrigger(Trigger trigger) {
        this.trigger = trigger;
    }

    @Override
    public void setJobDetail(JobDetail jobDetail) {
        this.jobDetail = jobDetail;
    }
}
