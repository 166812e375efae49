/*
 * Singleton wrapper over the Quartz scheduler held by QuartzContext, offering replace-on-submit,
 * removal, trigger listing and a snapshot of running jobs. Each method fetches the scheduler
 * afresh, so it works with whatever scheduler the context holds at call time. Submission turns
 * SchedulerException into an unchecked exception; revoking and per-job trigger lookup log it and
 * return a fallback; the two listing methods let it propagate.
 */
package com.fr.scheduler.tool;

import com.fr.log.FineLoggerFactory;
import com.fr.scheduler.QuartzContext;
import com.fr.third.v2.org.quartz.JobDetail;
import com.fr.third.v2.org.quartz.JobExecutionContext;
import com.fr.third.v2.org.quartz.JobKey;
import com.fr.third.v2.org.quartz.Scheduler;
import com.fr.third.v2.org.quartz.SchedulerException;
import com.fr.third.v2.org.quartz.Trigger;
import com.fr.third.v2.org.quartz.TriggerKey;
import com.fr.third.v2.org.quartz.impl.matchers.GroupMatcher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 平台调度器的常用操作
 */
public class FineScheduler {

    private static final FineScheduler INSTANCE = new FineScheduler();

    private FineScheduler() {
    }

    public static FineScheduler getInstance() {
        return INSTANCE;
    }

    /**
     * Not cached, so a scheduler replaced in QuartzContext is picked up on the next call.
     */
    public Scheduler getScheduler() {
        return QuartzContext.getInstance().getScheduler();
    }

    /**
     * Schedules the job with the trigger, replacing a job stored under the same key.
     */
    public void submitJob(JobDetail jobDetail, Trigger trigger) {
        Scheduler scheduler = getScheduler();
        try {
            // Quartz rejects scheduling a job whose key already exists, so an existing job is
            // deleted first. Deleting it also removes its triggers.
            if (scheduler.checkExists(jobDetail.getKey())) {
                scheduler.deleteJob(jobDetail.getKey());
            }
            scheduler.scheduleJob(jobDetail, trigger);
        } catch (SchedulerException e) {
            // Turns the checked SchedulerException into an unchecked one, keeping its message and
            // cause.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Removes the job and its triggers; false when there was none or it failed.
     */
    public boolean revokeJob(JobKey jobKey) {
        try {
            // Quartz returns false when no job has this key.
            return getScheduler().deleteJob(jobKey);
        } catch (SchedulerException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Every trigger known to the scheduler.
     */
    public List<Trigger> getTriggers() throws SchedulerException {
        Scheduler scheduler = getScheduler();
        List<Trigger> triggers = new ArrayList<>();
        for (TriggerKey key : scheduler.getTriggerKeys(GroupMatcher.anyTriggerGroup())) {
            Trigger trigger = scheduler.getTrigger(key);
            // A trigger can be removed between listing its key and reading it; getTrigger then
            // gives null and the trigger is skipped.
            if (trigger != null) {
                triggers.add(trigger);
            }
        }
        return triggers;
    }

    /**
     * The triggers of the job; empty when there are none or they cannot be read.
     */
    public List<Trigger> getTriggersOfJob(String jobName, String group) {
        try {
            // Copied into a new ArrayList so callers get a list they can change. A null group
            // means Quartz's default group.
            return new ArrayList<>(getScheduler().getTriggersOfJob(JobKey.jobKey(jobName, group)));
        } catch (SchedulerException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return new ArrayList<>();
        }
    }

    /**
     * The jobs running now: job, trigger, fire time and run time so far.
     */
    public List<Map<String, Object>> getExecutingInfo() throws SchedulerException {
        List<Map<String, Object>> result = new ArrayList<>();
        // Read once so that every entry's runTime is measured against the same instant.
        long now = System.currentTimeMillis();
        for (JobExecutionContext context : getScheduler().getCurrentlyExecutingJobs()) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("jobName", context.getJobDetail().getKey().getName());
            info.put("jobGroup", context.getJobDetail().getKey().getGroup());
            info.put("triggerName", context.getTrigger().getKey().getName());
            info.put("fireTime", context.getFireTime());
            // Milliseconds since the firing, so a job fired 2500 ms before now shows 2500.
            info.put("runTime", now - context.getFireTime().getTime());
            result.add(info);
        }
        return result;
    }
}
