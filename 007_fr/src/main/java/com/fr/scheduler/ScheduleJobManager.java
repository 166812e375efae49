/*
 * Thin layer over the shared Quartz scheduler from QuartzContext that addresses jobs by name and
 * group. Every call fetches the scheduler, so the first call creates and starts it. addJob,
 * isJobExecuting, getCurrentlyExecutingJobs, getJobByJobGroup and the trigger and fire-time
 * lookups pass SchedulerException to the caller. The check, pause, resume and remove methods log
 * the exception instead, and the checks then answer false.
 */
package com.fr.scheduler;

import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.scheduler.job.FineScheduleJobShell;
import com.fr.third.v2.org.quartz.Job;
import com.fr.third.v2.org.quartz.JobBuilder;
import com.fr.third.v2.org.quartz.JobDataMap;
import com.fr.third.v2.org.quartz.JobDetail;
import com.fr.third.v2.org.quartz.JobExecutionContext;
import com.fr.third.v2.org.quartz.JobKey;
import com.fr.third.v2.org.quartz.Scheduler;
import com.fr.third.v2.org.quartz.SchedulerException;
import com.fr.third.v2.org.quartz.Trigger;
import com.fr.third.v2.org.quartz.impl.matchers.GroupMatcher;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 按任务名和分组管理定时任务
 */
public class ScheduleJobManager {

    private static final ScheduleJobManager INSTANCE = new ScheduleJobManager();

    private ScheduleJobManager() {
    }

    public static ScheduleJobManager getInstance() {
        return INSTANCE;
    }

    private Scheduler getScheduler() {
        return QuartzContext.getInstance().getScheduler();
    }

    public void addJob(String jobName, String group, String description, Class<? extends Job> jobClass,
                       Trigger trigger, Map<?, ?> data) throws SchedulerException {
        // A null data map becomes an empty one. Quartz refuses to schedule when a job with the
        // same name and group already exists.
        JobDetail jobDetail = JobBuilder.newJob(jobClass)
                .withIdentity(jobName, group)
                .withDescription(description)
                .usingJobData(new JobDataMap(data == null ? new java.util.HashMap<>() : data))
                .build();
        getScheduler().scheduleJob(jobDetail, trigger);
    }

    public void addJob(FineScheduleJobShell shell) throws SchedulerException {
        JobKey key = JobKey.jobKey(shell.getName(), shell.getGroup());
        // With cleanExist, an existing job under the same key is deleted first, along with its
        // triggers, so the new job can take the key. Without it, a clash makes scheduleJob throw.
        if (shell.isCleanExist() && getScheduler().checkExists(key)) {
            getScheduler().deleteJob(key);
        }
        JobBuilder builder = JobBuilder.newJob(shell.getClazz()).withIdentity(key);
        if (shell.getJobDataMap() != null) {
            builder.usingJobData(shell.getJobDataMap());
        }
        getScheduler().scheduleJob(builder.build(), shell.getTrigger());
    }

    public boolean checkJobIsExist(String jobName, String group) {
        try {
            // A scheduler error is logged and reported as the job not existing.
            return getScheduler().checkExists(JobKey.jobKey(jobName, group));
        } catch (SchedulerException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Whether a job with this name runs now, in any group.
     */
    public boolean checkJobIsExecuting(String jobName) {
        try {
            for (JobExecutionContext context : getScheduler().getCurrentlyExecutingJobs()) {
                // Compares names only, so a job named "daily" in group A matches a running "daily"
                // in group B.
                if (ComparatorUtils.equals(jobName, context.getJobDetail().getKey().getName())) {
                    return true;
                }
            }
        } catch (SchedulerException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return false;
    }

    public boolean isJobExecuting(String jobName, String group) throws SchedulerException {
        JobKey key = JobKey.jobKey(jobName, group);
        for (JobExecutionContext context : getScheduler().getCurrentlyExecutingJobs()) {
            // Compares the whole key, both name and group.
            if (key.equals(context.getJobDetail().getKey())) {
                return true;
            }
        }
        return false;
    }

    public Set<JobKey> getCurrentlyExecutingJobs() throws SchedulerException {
        Set<JobKey> keys = new HashSet<>();
        // Quartz lists only the jobs running in this scheduler instance. The set merges concurrent
        // runs of one job into a single key.
        for (JobExecutionContext context : getScheduler().getCurrentlyExecutingJobs()) {
            keys.add(context.getJobDetail().getKey());
        }
        return keys;
    }

    public Set<JobKey> getJobByJobGroup(String group) throws SchedulerException {
        // Matches the group name exactly.
        return getScheduler().getJobKeys(GroupMatcher.jobGroupEquals(group));
    }

    public void pauseJob(String jobName, String group) {
        try {
            getScheduler().pauseJob(JobKey.jobKey(jobName, group));
        } catch (SchedulerException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    public void resumeJob(String jobName, String group) {
        try {
            getScheduler().resumeJob(JobKey.jobKey(jobName, group));
        } catch (SchedulerException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Resumes the job without making up the fire times missed while it was paused: every trigger
     * is rescheduled to start now before the job is resumed.
     */
    public void resumeJobIgnoreMisfire(String jobName, String group) {
        Scheduler scheduler = getScheduler();
        JobKey key = JobKey.jobKey(jobName, group);
        try {
            for (Trigger trigger : scheduler.getTriggersOfJob(key)) {
                // Taken for each trigger, inside the loop.
                Date now = new Date();
                // A trigger whose end time has already passed is left unchanged, because
                // restarting it now would put its start after its end.
                if (trigger.getEndTime() != null && trigger.getEndTime().before(now)) {
                    continue;
                }
                // The builder keeps the trigger's key and schedule and changes only its start, so
                // rescheduleJob replaces the trigger in place. For example, an hourly trigger
                // paused at 09:00 and resumed at 12:30 continues from 12:30 instead of owing the
                // fires from 10:00 to 12:00.
                Trigger restarted = trigger.getTriggerBuilder().startAt(now).build();
                scheduler.rescheduleJob(trigger.getKey(), restarted);
            }
            // Resumed only after every trigger has been moved, so none fires against its old
            // start.
            scheduler.resumeJob(key);
        } catch (SchedulerException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    public void removeJob(String jobName, String group) {
        try {
            // Deleting also removes the job's triggers; a missing job is not an error.
            getScheduler().deleteJob(JobKey.jobKey(jobName, group));
        } catch (SchedulerException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * The earliest next fire time of the job's triggers, or null.
     */
    public Date getNextFireTime(String jobName, String group) throws SchedulerException {
        Date next = null;
        for (Trigger trigger : getTriggersOfJob(jobName, group)) {
            Date fireTime = trigger.getNextFireTime();
            // Keeps the earliest non-null time, so triggers due at 10:00 and 09:30 give 09:30. A
            // job with no triggers, or with no trigger that has a next time, gives null.
            if (fireTime != null && (next == null || fireTime.before(next))) {
                next = fireTime;
            }
        }
        return next;
    }

    /**
     * Same as {@link #getNextFireTime(String, String)}.
     */
    public Date getJobNextFireTime(String jobName, String group) throws SchedulerException {
        return getNextFireTime(jobName, group);
    }

    public List<? extends Trigger> getTriggersOfJob(String jobName, String group) throws SchedulerException {
        // Empty for an unknown job.
        return getScheduler().getTriggersOfJob(JobKey.jobKey(jobName, group));
    }
}
