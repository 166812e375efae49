/*
 * Holds the job name, Quartz trigger and job detail that make up one schedule, with a nested
 * Builder that collects start time, frequency, end time, name and holiday calendar and then fills
 * a caller-supplied subclass instance. build sets the name first, then creates the trigger and
 * then the job detail; both use the subclass's getGroup, so the pair share one group, and
 * getJobClass feeds the job detail. cleanExist always returns true here.
 */
package com.fr.dp.schedule.domian.entities;

import com.fr.dp.schedule.domian.builder.QuartzJobBuilder;
import com.fr.dp.schedule.domian.builder.QuartzTriggerBuilder;
import com.fr.dp.schedule.domian.entities.calendar.QuartzCalendarConfEntity;
import com.fr.dp.schedule.domian.entities.endtime.EndTimeEntity;
import com.fr.dp.schedule.domian.entities.frequency.FrequencyEntity;
import com.fr.dp.schedule.manager.TimeScheduleJobManager;
import com.fr.scheduler.job.FineScheduleJob;
import com.fr.third.v2.org.quartz.JobDetail;
import com.fr.third.v2.org.quartz.Trigger;

public abstract class AbstractScheduleBean implements DPScheduleBean {

    private String jobName;
    private Trigger trigger;
    private JobDetail jobDetail;

    @Override
    public String getJobName() {
        return jobName;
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
        // Looks up the manager entry keyed "dataDevScheduleJob" and returns the runtime class of
        // that result; a subclass that needs a different key overrides this.
        return (Class<? extends FineScheduleJob>) ((Object) TimeScheduleJobManager.INSTANCE.getFineScheduleJobClass("dataDevScheduleJob")).getClass();
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public void setTrigger(Trigger trigger) {
        this.trigger = trigger;
    }

    public void setJobDetail(JobDetail jobDetail) {
        this.jobDetail = jobDetail;
    }

    public static final class Builder {
        private TimeEntity startTime;
        private FrequencyEntity frequency;
        private EndTimeEntity endTime;
        private String jobName;
        private QuartzCalendarConfEntity calendar;

        /**
         * Private constructor, so instances come only from aScheduleBean().
         */
        private Builder() {
        }

        public static Builder aScheduleBean() {
            return new Builder();
        }

        public Builder withStartTime(TimeEntity startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder withFrequency(FrequencyEntity frequency) {
            this.frequency = frequency;
            return this;
        }

        public Builder withEndTime(EndTimeEntity endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder withJobName(String jobName) {
            this.jobName = jobName;
            return this;
        }

        public Builder withCalendar(QuartzCalendarConfEntity calendar) {
            this.calendar = calendar;
            return this;
        }

        /**
         * Fills and returns the same bean it is given; any builder field that was never set is
         * passed to the trigger builder as null.
         */
        public DPScheduleBean build(AbstractScheduleBean scheduleBean) {
            scheduleBean.setJobName(jobName);
            // The trigger and the job detail are built from the same jobName and getGroup value,
            // which ties the trigger to its job under one name and group.
            scheduleBean.setTrigger(new QuartzTriggerBuilder(
                    jobName,
                    frequency,
                    endTime,
                    startTime,
                    scheduleBean.getGroup(),
                    calendar
            ).build());
            // getJobClass is called on the passed bean, so a subclass override decides the job
            // class used here.
            scheduleBean.setJobDetail(new QuartzJobBuilder(
                    jobName,
                    scheduleBean.getJobClass(),
                    scheduleBean.getGroup()
            ).build());
            return scheduleBean;
        }
    }

}
