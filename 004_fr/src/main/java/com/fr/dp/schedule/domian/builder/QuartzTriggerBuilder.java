/*
 * Turns a schedule setting (frequency, start time, end rule and an optional calendar) into a
 * Quartz trigger. build picks the trigger by frequency type: a one-time run becomes a cron trigger
 * pinned to a year, simple repetition becomes an endlessly repeating SimpleTrigger, and detailed
 * or raw cron frequencies become CronTriggers. For repeating kinds, dealEndTimeAndCalendar first
 * aligns the start with the calendar's first day and caps the end at its last day. The amend
 * methods then push a past start forward to the next run at or after now, and reject it if that
 * lands after the end time.
 */
package com.fr.dp.schedule.domian.builder;

import com.solberix.utils.CompareUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.schedule.domian.entities.TimeEntity;
import com.fr.dp.schedule.domian.entities.calendar.QuartzCalendarConfEntity;
import com.fr.dp.schedule.domian.entities.endtime.EndTimeEntity;
import com.fr.dp.schedule.domian.entities.endtime.EndTimeType;
import com.fr.dp.schedule.domian.entities.frequency.FrequencyEntity;
import com.fr.dp.schedule.domian.entities.frequency.FrequencyType;
import com.fr.dp.schedule.domian.entities.frequency.execute.ExecuteDayEntity;
import com.fr.dp.schedule.domian.entities.frequency.execute.ExecuteDayType;
import com.fr.dp.schedule.domian.entities.frequency.execute.ExecuteTimeEntity;
import com.fr.dp.schedule.error.ScheduleError;
import com.fr.dp.util.TimeUtil;
import com.fr.third.org.quartz.CronExpression;
import com.fr.third.v2.org.quartz.CronTrigger;
import com.fr.third.v2.org.quartz.SimpleTrigger;
import com.fr.third.v2.org.quartz.Trigger;
import com.fr.third.v2.org.quartz.impl.triggers.CronTriggerImpl;
import com.fr.third.v2.org.quartz.impl.triggers.SimpleTriggerImpl;

import java.text.ParseException;
import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class QuartzTriggerBuilder {
    /**
     * Far-future epoch milliseconds, used as the end time when no end is wanted and as the end cap
     * when no calendar is open.
     */
    private static final long ENDLESS_TIMESTAMP = 4105094340000L;
    /**
     * Quartz treats -1 as repeating indefinitely, so only the end time bounds the series.
     */
    private static final int ENDLESS_REPEAT_TIME = -1;

    private final String triggerName;
    private final String group;
    private final FrequencyEntity frequency;
    private final EndTimeEntity endTime;
    private final TimeEntity startTime;
    private final QuartzCalendarConfEntity calendar;

    public QuartzTriggerBuilder(String triggerName, FrequencyEntity frequency, EndTimeEntity endTime, TimeEntity startTime, String group, QuartzCalendarConfEntity calendar) {
        this.triggerName = triggerName;
        this.frequency = frequency;
        this.endTime = endTime;
        this.startTime = startTime;
        this.group = group;
        this.calendar = calendar;
    }

    /**
     * Returns null when the frequency type matches none of the four handled values; a
     * ParseException from any cron expression is rethrown as TIME_SCHEDULE_TRIGGER_PARSE_ERROR.
     */
    public Trigger build() {
        try {
            int type = frequency.getType();
            if (type == FrequencyType.ONCE.getValue()) {
                return createOnceTrigger();
            }
            if (type == FrequencyType.SIMPLE_REPETITION.getValue()) {
                return createSimpleRepetitionTrigger();
            }
            if (type == FrequencyType.DETAIL_FREQUENCY.getValue()) {
                return createDetailFrequencyTrigger();
            }
            if (type == FrequencyType.CRON.getValue()) {
                return createCronTrigger();
            }
        } catch (ParseException e) {
            throw FineDPException.asException(ScheduleError.TIME_SCHEDULE_TRIGGER_PARSE_ERROR, e);
        }
        return null;
    }

    /**
     * Every trigger uses the configured name unchanged, so two builds with the same name and group
     * yield triggers with the same Quartz key.
     */
    private String createUniqueName() {
        return this.triggerName;
    }

    /**
     * Does not call dealEndTimeAndCalendar, so neither the end rule nor the calendar applies to a
     * one-time run.
     */
    private Trigger createOnceTrigger() throws ParseException {
        CronTriggerImpl cronTrigger = new CronTriggerImpl();
        cronTrigger.setName(createUniqueName());
        cronTrigger.setGroup(this.group);
        cronTrigger.setStartTime(startTime.toCalendar().getTime());
        LocalDateTime localDateTime = startTime.toLocalDateTime();
        // Fields are second, minute, hour, day of month, month, '?' and year; pinning the year
        // makes it fire at most once, e.g. 08:05:00 on day 3 of month 4 of year Y gives "0 5 8 3 4
        // ? Y".
        String cronExpress = String.format("%s %s %s %s %s ? %s", localDateTime.getSecond(),
                localDateTime.getMinute(), localDateTime.getHour(),
                localDateTime.getDayOfMonth(), localDateTime.getMonthValue(),
                localDateTime.getYear());
        cronTrigger.setCronExpression(cronExpress);
        cronTrigger.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_FIRE_ONCE_NOW);
        cronTrigger.setEndTime(new Date(ENDLESS_TIMESTAMP));
        // Must come after setStartTime, since it compares that start with the current time.
        amendStartTimeOfOnceTrigger(cronTrigger);
        return cronTrigger;
    }

    /**
     * Order matters: dealEndTimeAndCalendar replaces the start set here and sets the end time,
     * which amendStartTimeOfSimpleTrigger needs in order to check the moved start.
     */
    private Trigger createSimpleRepetitionTrigger() {
        int interval = frequency.getValue().getSpace();
        int unit = frequency.getValue().getUnit();
        SimpleTriggerImpl simpleTrigger = new SimpleTriggerImpl();
        simpleTrigger.setName(createUniqueName());
        simpleTrigger.setGroup(this.group);
        simpleTrigger.setStartTime(startTime.toCalendar().getTime());
        dealEndTimeAndCalendar(simpleTrigger);
        simpleTrigger.setRepeatCount(ENDLESS_REPEAT_TIME);
        // The same space-and-unit conversion to milliseconds is used later to step a past start
        // forward, so the series keeps its phase.
        simpleTrigger.setRepeatInterval(TimeUtil.parserIntervalMills(interval, unit));
        simpleTrigger.setMisfireInstruction(SimpleTrigger.MISFIRE_INSTRUCTION_IGNORE_MISFIRE_POLICY);
        amendStartTimeOfSimpleTrigger(simpleTrigger, interval, unit);
        return simpleTrigger;
    }

    private Trigger createDetailFrequencyTrigger() throws ParseException {
        CronTriggerImpl cronTrigger = new CronTriggerImpl();
        cronTrigger.setName(createUniqueName());
        cronTrigger.setGroup(this.group);
        cronTrigger.setStartTime(startTime.toCalendar().getTime());
        cronTrigger.setCronExpression(createDetailFrequencyExpress());
        cronTrigger.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_FIRE_ONCE_NOW);
        // Overwrites the start set above with the calendar-aligned one and sets the end time that
        // amendStartTimeOfCronTrigger's check reads, so it must run before that call.
        dealEndTimeAndCalendar(cronTrigger);
        amendStartTimeOfCronTrigger(cronTrigger);
        return cronTrigger;
    }

    private Trigger createCronTrigger() throws ParseException {
        CronTriggerImpl cronTrigger = new CronTriggerImpl();
        cronTrigger.setName(createUniqueName());
        cronTrigger.setGroup(this.group);
        cronTrigger.setStartTime(startTime.toCalendar().getTime());
        // The user's cron string is used unchanged; an invalid one throws ParseException, which
        // build converts.
        cronTrigger.setCronExpression(frequency.getValue().getCron());
        cronTrigger.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_FIRE_ONCE_NOW);
        dealEndTimeAndCalendar(cronTrigger);
        amendStartTimeOfCronTrigger(cronTrigger);
        return cronTrigger;
    }

    /**
     * Composes a Quartz cron string that fires at second 0 of the configured hour and minute in
     * the listed months, with the days chosen by the execute-day type.
     */
    private String createDetailFrequencyExpress() {
        ExecuteTimeEntity executeTime = frequency.getValue().getExecuteTime();
        int minute = executeTime.getMinute();
        int hour = executeTime.getHour();
        List<String> executeMonth = frequency.getValue().getExecuteMonth().stream().map(String::valueOf).collect(Collectors.toList());
        String months = String.join(",", executeMonth);
        ExecuteDayEntity executeDay = frequency.getValue().getExecuteDay();
        int type = executeDay.getType();
        String days;
        if (type == ExecuteDayType.DAY_OF_WEEK.getValue()) {
            // Shifts day numbers to Quartz's 1 = Sunday scheme: 7 (or 0) becomes 1, 1 becomes 2
            // and 6 becomes 7.
            days = executeDay.getValue().stream().map(i -> String.valueOf(i % 7 + 1)).collect(Collectors.joining(","));
        } else {
            days = executeDay.getValue().stream().map(String::valueOf).collect(Collectors.joining(","));
        }

        // Quartz needs '?' in either day of month or day of week; e.g. hour 8, minute 30 and
        // months [1, 6] every day give "0 30 8 * 1,6 ?".
        if (type == ExecuteDayType.EVERY_DAY.getValue()) {
            return String.format("0 %s %s * %s ?", minute, hour, months);
        }
        if (type == ExecuteDayType.DAY_OF_WEEK.getValue()) {
            return String.format("0 %s %s ? %s %s", minute, hour, months, days);
        }
        if (type == ExecuteDayType.DAY_OF_MONTH.getValue()) {
            // Days of month go in the fourth field, e.g. days [1, 15] give "0 30 8 1,15 1,6 ?".
            return String.format("0 %s %s %s %s ?", minute, hour, days, months);
        }
        // Any other day type yields an empty expression.
        return "";
    }

    /**
     * Sets the start to the calendar-aligned start and the end to the earlier of the end rule's
     * time and the calendar's last instant. Unlike the cron variant, it also accepts an end after
     * a number of runs.
     */
    private void dealEndTimeAndCalendar(SimpleTriggerImpl trigger) {
        Date triggerStartTime = getTriggerStartTime();
        Date endCalendarDay = new Date(ENDLESS_TIMESTAMP);
        //日历启用的时候修正一下结束时间
        if (calendar.isOpen()) {
            // With the calendar on, the end cap becomes the last millisecond of its end day and
            // the trigger is bound to the named Quartz calendar.
            endCalendarDay = getEndCalendarDay();
            trigger.setCalendarName(calendar.getQuartzCalendarName());
        }
        Date triggerEndTime;
        if (CompareUtils.isEqual(endTime.getType(), EndTimeType.ENDLESS.getValue())) {
            Date endless = new Date(ENDLESS_TIMESTAMP);
            triggerEndTime = endless.before(endCalendarDay) ? endless : endCalendarDay;
        } else if (CompareUtils.isEqual(endTime.getType(), EndTimeType.CUSTOM_TIME.getValue())) {
            // The custom end is a string, parsed through a fresh TimeEntity the same way as a
            // start time.
            String value = (String) endTime.getValue();
            TimeEntity timeEntity = new TimeEntity();
            timeEntity.setValue(value);
            Date custom = timeEntity.toCalendar().getTime();
            triggerEndTime = custom.before(endCalendarDay) ? custom : endCalendarDay;
        } else if (CompareUtils.isEqual(endTime.getType(), EndTimeType.EXTRA_TIMES.getValue())) {
            long startTime = this.startTime.toCalendar().getTimeInMillis();
            long unitInterval = TimeUtil.parserIntervalMills(frequency.getValue().getSpace(), frequency.getValue().getUnit());
            // End is start plus count times interval plus 10 seconds, measured from the configured
            // start rather than the amended one. E.g. a start of 08:00, a 1-hour interval and
            // value "3" give 11:00:10, so the 11:00 run still falls before the end. A non-numeric
            // value throws NumberFormatException.
            long endTimeStamp = (unitInterval * Integer.parseInt((String) endTime.getValue())) + startTime + 10 * 1000;
            Date custom = new Date(endTimeStamp);
            triggerEndTime = custom.before(endCalendarDay) ? custom : endCalendarDay;
        } else {
            throw new IllegalArgumentException("EndTimeType " + endTime.getType() + " is not support for simple trigger");
        }
        trigger.setStartTime(triggerStartTime);
        trigger.setEndTime(triggerEndTime);
    }

    /**
     * Same as the simple variant, except only ENDLESS and CUSTOM_TIME end types are accepted; any
     * other throws IllegalArgumentException.
     */
    private void dealEndTimeAndCalendar(CronTriggerImpl trigger) {
        Date triggerStartTime = getTriggerStartTime();
        Date endCalendarDay = new Date(ENDLESS_TIMESTAMP);
        //日历启用的时候修正一下结束时间
        if (calendar.isOpen()) {
            endCalendarDay = getEndCalendarDay();
            trigger.setCalendarName(calendar.getQuartzCalendarName());
        }
        Date triggerEndTime;
        if (CompareUtils.isEqual(endTime.getType(), EndTimeType.ENDLESS.getValue())) {
            Date endless = new Date(ENDLESS_TIMESTAMP);
            triggerEndTime = endless.before(endCalendarDay) ? endless : endCalendarDay;
        } else if (CompareUtils.isEqual(endTime.getType(), EndTimeType.CUSTOM_TIME.getValue())) {
            String value = (String) endTime.getValue();
            TimeEntity timeEntity = new TimeEntity();
            timeEntity.setValue(value);
            Date custom = timeEntity.toCalendar().getTime();
            triggerEndTime = custom.before(endCalendarDay) ? custom : endCalendarDay;
        } else {
            throw new IllegalArgumentException("EndTimeType " + endTime.getType() + " is not support for cron trigger");
        }
        trigger.setStartTime(triggerStartTime);
        trigger.setEndTime(triggerEndTime);
    }

    /**
     * 根据日历配置修正一下开始时间
     */
    private Date getTriggerStartTime() {
        Date startCalendarDay = calendar.getStartDay();
        Date confStartTime = this.startTime.toCalendar().getTime();
        //重复执行单独处理
        if (frequency.getType() == FrequencyType.SIMPLE_REPETITION.getValue()) {
            // For repetition, a start before the calendar's first day moves forward by whole
            // intervals to the first step at or after that day, keeping the series' phase.
            return getAmendedStartTimeOfSimpleTrigger(confStartTime, startCalendarDay, frequency.getValue().getSpace(), frequency.getValue().getUnit());
        }
        // Other kinds keep a start that is after the calendar's first day; otherwise they take
        // that day's date with the configured time of day, e.g. 09:30 on day 1 with calendar start
        // day 5 gives 09:30 on day 5.
        if (confStartTime.after(startCalendarDay)) {
            return confStartTime;
        } else {
            //取日历开始日期，时分秒毫秒沿用配置的开始时间
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startCalendarDay);
            Calendar confCalendar = Calendar.getInstance();
            confCalendar.setTime(confStartTime);

            int[] fields = {Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND};
            for (int field : fields) {
                calendar.set(field, confCalendar.get(field));
            }
            return calendar.getTime();
        }
    }

    /**
     * 根据日历修正下结束时间
     */
    private Date getEndCalendarDay() {
        Date endDay = calendar.getEndDay();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(endDay);
        // For an end day given at midnight, adding one day and subtracting 1 ms turns day 10
        // 00:00:00.000 into day 10 23:59:59.999, so the whole day is included.
        calendar.add(Calendar.DATE, 1);
        calendar.add(Calendar.MILLISECOND, -1);
        return calendar.getTime();
    }

    /**
     * 检查设置的开始时间，如果已过期则进行自动修正
     */
    private void amendStartTimeOfSimpleTrigger(SimpleTriggerImpl trigger, int interval, int unit) {
        // Uses now as the lower bound, so a past start moves to the first series point at or after
        // now. It runs after the calendar alignment and end time are set.
        Date amendedStartTime = getAmendedStartTimeOfSimpleTrigger(trigger.getStartTime(), new Date(), interval, unit);
        checkTriggerStartTime(amendedStartTime, trigger);
        trigger.setStartTime(amendedStartTime);
    }

    /**
     * 如果SimpleTrigger配置的开始时间已经过期则需要重新计算一个开始时间
     */
    private Date getAmendedStartTimeOfSimpleTrigger(Date confStartDate, Date minStartDate, int interval, int type) {
        //配置的开始时间已经是满足要求了 则不进行修改
        if (confStartDate.after(minStartDate)) {
            return confStartDate;
        }
        long confStartMills = confStartDate.getTime();
        long minStartMills = minStartDate.getTime();
        long intervalMills = TimeUtil.parserIntervalMills(interval, type);
        // Rounds the gap up to whole intervals: start 10:00, bound 10:25 and a 10-minute interval
        // give 2 plus 1 for the remainder, so 10:30; a gap of exactly 20 minutes gives 10:20. A
        // zero interval makes the division throw ArithmeticException.
        long intervalCount = (minStartMills - confStartMills) / intervalMills + (((minStartMills - confStartMills) % intervalMills) == 0 ? 0 : 1);
        long realStartTime = confStartMills + intervalCount * intervalMills;
        return new Date(realStartTime);
    }

    /**
     * 检查设置的开始时间，如果已过期则进行自动修正
     */
    private void amendStartTimeOfCronTrigger(CronTriggerImpl cronTrigger) {
        Date currentDate = new Date();
        //配置的开始时间已经是满足要求了 则不进行修改
        if (cronTrigger.getStartTime().after(currentDate)) {
            return;
        }
        Date nextValidTime;
        try {
            CronExpression cronExpression = new CronExpression(cronTrigger.getCronExpression());
            nextValidTime = cronTrigger.getStartTime();
            // Steps run by run from the start. If the expression has no later run,
            // getNextValidTimeAfter returns null and the next check throws, which is reported as
            // CRON_EXPRESSION_PARSE_ERROR.
            while (nextValidTime.before(currentDate)) {
                nextValidTime = cronExpression.getNextValidTimeAfter(nextValidTime);
            }
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(ScheduleError.CRON_EXPRESSION_PARSE_ERROR, e);
        }
        // Checked before assigning, so a trigger whose next run lies past its end time is rejected
        // rather than scheduled.
        checkTriggerStartTime(nextValidTime, cronTrigger);
        cronTrigger.setStartTime(nextValidTime);
    }

    /**
     * Needs the trigger's end time already set; a start equal to the end passes.
     */
    private void checkTriggerStartTime(Date amendedStartTime, Trigger trigger) {
        if (amendedStartTime.after(trigger.getEndTime())) {
            DPLogger.getLogger().error("amended startTime is after endTime, please check the configuration");
            throw FineDPException.asException(ScheduleError.AMENDED_START_TIME_AFTER_END_TIME);
        }
    }

    private void amendStartTimeOfOnceTrigger(CronTriggerImpl cronTrigger) {
        Date currentTime = new Date();
        //开始时间已过期则错过后不再补执行
        if (!cronTrigger.getStartTime().after(currentTime)) {
            cronTrigger.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);
        }
    }
}
