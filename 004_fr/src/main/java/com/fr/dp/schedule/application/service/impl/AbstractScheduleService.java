/*
 * Implements scheduling by delegating to the ScheduleJobManager and FineScheduler singletons;
 * subclasses supply only the job group. Most job queries pass getGroup(), while calendars are
 * stored in the scheduler under a name alone. Both next-fire-time queries share one private
 * routine that takes suppliers for the raw time and the triggers, so the triggers are read only
 * when a calibration time is later than that raw time. Holiday calendars are built by walking day
 * by day between the first and last given dates and excluding each day that was not given.
 */
package com.fr.dp.schedule.application.service.impl;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.schedule.application.service.DPScheduleService;
import com.fr.dp.schedule.domian.entities.DPScheduleBean;
import com.fr.dp.schedule.error.ScheduleError;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.scheduler.job.FineScheduleJobShell;
import com.fr.scheduler.tool.FineScheduler;
import com.fr.third.v2.org.quartz.JobKey;
import com.fr.third.v2.org.quartz.SchedulerException;
import com.fr.third.v2.org.quartz.Trigger;
import com.fr.third.v2.org.quartz.impl.calendar.HolidayCalendar;
import com.fr.third.v2.org.quartz.utils.Key;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public abstract class AbstractScheduleService implements DPScheduleService {

    /**
     * Both singletons are fetched once per instance: fineScheduleManager handles jobs, and
     * fineScheduler supplies the triggers for getNextFireTimeByTrigger.
     */
    private final ScheduleJobManager fineScheduleManager = ScheduleJobManager.getInstance();
    private final FineScheduler fineScheduler = FineScheduler.getInstance();

    @Override
    public void commit(DPScheduleBean scheduleBean) {
        try {
            // The group comes from the bean, not from getGroup(), so a job committed under another
            // group is invisible to isJobExist and to cancel(jobName).
            FineScheduleJobShell scheduleJob = FineScheduleJobShell.newBuilder().name(scheduleBean.getJobName())
                    .cleanExist(scheduleBean.cleanExist())
                    .clazz(scheduleBean.getJobClass())
                    .group(scheduleBean.getGroup())
                    .trigger(scheduleBean.getTrigger())
                    .jobDataMap(scheduleBean.getJobDetail().getJobDataMap())
                    .build();
            fineScheduleManager.addJob(scheduleJob);
        } catch (Exception e) {
            DPLogger.getLogger().error("[DP] Create FocusPointJob " + scheduleBean.getJobName() + " error. ", e);
            // Failures are logged and rethrown as a FineDPException carrying
            // SCHEDULE_COMMIT_ERROR.
            throw FineDPException.asException(ScheduleError.SCHEDULE_COMMIT_ERROR, e);
        }
    }

    @Override
    public void cancel(String jobName) {
        cancel(jobName, getGroup());
    }

    @Override
    public void cancel(String jobName, String group) {
        // A job that does not exist in the group is ignored silently instead of being reported.
        if (fineScheduleManager.checkJobIsExist(jobName, group)){
            fineScheduleManager.pauseJob(jobName, group);
            fineScheduleManager.removeJob(jobName, group);
        }
    }

    @Override
    public boolean isJobExecuting(String jobName) {
        try {
            return fineScheduleManager.isJobExecuting(jobName, getGroup());
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
        }
        // Scheduler errors are logged and reported as false, so false can also mean the check
        // itself failed.
        return false;
    }

    @Override
    public boolean isJobExist(String jobName) {
        return fineScheduleManager.checkJobIsExist(jobName, getGroup());
    }

    @Override
    public long getNextFireTime(String jobName, long calibrationTime) {
        try {
            // The lambdas delay both lookups until they are needed. Any failure, including a
            // FineDPException from the helpers, is logged and returned as 0.
            return getNextFireTime(calibrationTime,
                    () -> getNextFireTime(jobName),
                    () -> getTriggersOfJob(jobName)
            );
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
        }
        return 0;
    }

    /**
     * Returns the supplied next fire time unless calibrationTime is non-zero and later than it. In
     * that case it asks each trigger for its first fire time after calibrationTime and returns the
     * first trigger's answer, or 0 if that trigger never fires again. Example: next fire at 08:00
     * and calibration at 09:00, with a daily 08:00 trigger, give 08:00 the following day.
     */
    private long getNextFireTime(long calibrationTime,
                                 Supplier<Long> nextFireTimeSupplier,
                                 Supplier<List<? extends Trigger>> triggersSupplier) {
        long nextFireTime = nextFireTimeSupplier.get();
        // 此方案仅适用于全都是日夜触发类型为基准，且 calendar为以日为单位设置的。
        // 如果为每隔一段时间触发，则返回结果为calibrationTime之后最近一次触发时间。
        if (calibrationTime != 0 && nextFireTime < calibrationTime) {
            List<Date> nextFireTimes = new ArrayList<>();
            List<? extends Trigger> triggersOfJob = triggersSupplier.get();
            for (Trigger trigger : triggersOfJob) {
                Date fireTime = trigger.getFireTimeAfter(new Date(calibrationTime));
                nextFireTimes.add(fireTime);
            }
            // With no triggers, the uncalibrated time is returned even though it precedes
            // calibrationTime; only the first trigger's result is read.
            return nextFireTimes.isEmpty() ? nextFireTime
                    : (nextFireTimes.get(0) == null ? 0 : nextFireTimes.get(0).getTime());
        }
        return nextFireTime;
    }

    /**
     * Wraps the checked SchedulerException in an unchecked FineDPException so this can be called
     * from inside a Supplier, which cannot throw checked exceptions.
     */
    private long getNextFireTime(String jobName) {
        try {
            return fineScheduleManager.getNextFireTime(jobName, getGroup()).getTime();
        } catch (SchedulerException e) {
            throw FineDPException.asException(ScheduleError.GET_NEXT_FIRE_TIME_ERROR, e);
        }
    }

    /**
     * Wraps the checked exception for the same Supplier reason, tagged GET_TRIGGERS_OF_JOB.
     */
    private List<? extends Trigger> getTriggersOfJob(String jobName) {
        try {
            return fineScheduleManager.getTriggersOfJob(jobName, getGroup());
        } catch (SchedulerException e) {
            throw FineDPException.asException(ScheduleError.GET_TRIGGERS_OF_JOB, e);
        }
    }

    @Override
    public Set<String> getAllJobNames(String group) {
        try {
            // Lists the given group, not necessarily this service's group; after a logged
            // scheduler error an empty set is returned, so an empty result can mean failure.
            Set<JobKey> jobKeys = fineScheduleManager.getJobByJobGroup(group);
            return jobKeys.stream()
                    .map(Key::getName)
                    .collect(Collectors.toSet());
        } catch (SchedulerException e) {
            DPLogger.getLogger().error(e.getMessage(), e);
        }
        return new HashSet<>();
    }

    @Override
    public void addCalendar(String calName, String timezoneId, List<Date> dates) throws SchedulerException {
        // Java maps an unknown zone id to GMT. The calendar is then stored under calName; the two
        // true flags make Quartz replace any existing calendar and update the triggers that use
        // it. Fewer than two distinct dates raise IllegalStateException.
        HolidayCalendar holidayCalendar = new HolidayCalendar(TimeZone.getTimeZone(timezoneId));
        List<Date> excludedDates = getExcludedCalendars(dates);
        excludedDates.forEach(holidayCalendar::addExcludedDate);
        FineScheduler.getInstance().getScheduler().addCalendar(calName, holidayCalendar, true, true);
    }

    @Override
    public boolean calendarNotExists(String calName) {
        try {
            // A missing calendar gives true, while a query failure throws instead of answering.
            return FineScheduler.getInstance().getScheduler().getCalendar(calName) == null;
        } catch (SchedulerException e) {
            throw FineDPException.asException(ScheduleError.QUARTZ_CALENDAR_QUERY_ERROR, e);
        }
    }

    @Override
    public void removeCalendar(String calName) throws SchedulerException {
        FineScheduler.getInstance().getScheduler().deleteCalendar(calName);
    }

    @Override
    public Map<String, Date> getJobIdDependencyOnCalendar(String calName) throws Exception {
        // Maps the name of each job in this service's group to the end time of any trigger using
        // calName. A job with several such triggers keeps the last one seen, and the end time is
        // null for a trigger without one.
        Map<String, Date> jobEndTime = new HashMap<>();
        Set<JobKey> jobKeys = fineScheduleManager.getJobByJobGroup(getGroup());
        for (JobKey jobKey : jobKeys) {
            List<? extends Trigger> triggers = FineScheduler.getInstance().getScheduler().getTriggersOfJob(jobKey);
            for (Trigger trigger : triggers) {
                if (calName.equals(trigger.getCalendarName())) {
                    String jobId = trigger.getJobKey().getName();
                    Date endTime = trigger.getEndTime();
                    jobEndTime.put(jobId, endTime);
                }
            }
        }
        return jobEndTime;
    }

    /**
     * 一个计算日期结合的方法，这里使用的是基于线性探测的形式来进行处理。
     *
     * @param rawDates 日期原生集合
     * @return 排除后的日期集合
     */
    @Override
    public ArrayList<Date> getExcludedCalendars(List<Date> rawDates) {

        // Dropping duplicates and sorting make the first and last elements the bounds of the span.
        final List<Date> dates = rawDates.stream()
                .distinct()
                .sorted(Date::compareTo)
                .collect(Collectors.toList());

        if (dates.size() < 2) throw new IllegalStateException("dates count < 2");
        final Date start = dates.get(0);
        final Date end = dates.get(dates.size() - 1);

        ArrayList<Date> excludeDates = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(start);
        Date date = start;
        // The loop tests the previous day but adds the new one, so it also adds the first day not
        // before end; when end falls a whole number of days after start, end itself is added. Days
        // are stepped in the JVM default time zone, not timezoneId.
        while (date.before(end)) {
            date = calendar.getTime();
            excludeDates.add(date);
            calendar.add(Calendar.DATE, 1);
        }

        // Removal uses exact millisecond equality, so an input date with a different time of day
        // than start leaves its day excluded.
        excludeDates.removeAll(dates);

        return excludeDates;
    }

    @Override
    public long getNextFireTimeByTrigger(String jobName, long calibrationTime) {
        // Reads the triggers once through FineScheduler and reuses that list for both the raw time
        // and calibration. Exceptions are not caught here, unlike in getNextFireTime.
        List<Trigger> triggersOfJob = fineScheduler.getTriggersOfJob(jobName, getGroup());
        return getNextFireTime(calibrationTime,
                () -> getNextFireTime(triggersOfJob, jobName),
                () -> triggersOfJob
        );
    }

    /**
     * Picks the earliest non-null next fire time across all triggers. If none is left, it logs
     * that the job will never fire and returns 0, the same value the other query returns on error.
     */
    private long getNextFireTime(List<Trigger> triggersOfJob, String jobName) {
        Optional<Date> first = triggersOfJob.stream()
                .map(t -> t.getNextFireTime())
                .filter(Objects::nonNull)
                .sorted()
                .findFirst();
        if (!first.isPresent()) {
            DPLogger.getLogger().error(String.format("Job will never fire. JobName: %s, JobGroup: %s", jobName, getGroup()));
            return 0;
        }
        return first.get().getTime();
    }
}
