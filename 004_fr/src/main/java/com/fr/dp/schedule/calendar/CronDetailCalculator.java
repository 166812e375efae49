/*
 * Computes fire times from a Quartz cron expression. getCronCalendarTimes clips the schedule to
 * the calendar's span, taking the later start and the earlier end. It keeps the calendar days
 * inside that window and, for each day, collects up to count fire times that fall on that day and
 * inside the window. DetailFrequencyCalculator reuses that path with a cron it builds itself.
 * getNextTimes ignores the calendar and returns the next count fire times between the schedule's
 * own start and end.
 */
package com.fr.dp.schedule.calendar;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.plan.error.PlanCalendarErrorCode;
import com.fr.dp.plan.interfaces.dto.calendar.CalendarScheduleFilterDTO;
import com.fr.dp.schedule.domian.entities.frequency.FrequencyEntity;
import com.fr.third.v2.org.quartz.CronExpression;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class CronDetailCalculator extends AbstractDetailCalculator {

    @Override
    List<Long> getCalendarTimes(List<Long> dates, CalendarScheduleFilterDTO schedule, int count) {
        FrequencyEntity frequency = schedule.getFrequency();
        return getCronCalendarTimes(dates, schedule, frequency.getValue().getCron(), count);
    }

    protected List<Long> getCronCalendarTimes(List<Long> calendarDates, CalendarScheduleFilterDTO schedule, String cron, int count) {
        // 获取计算前的起始时间，即起始时间 与 日历计划时间 两者取after
        Date startTime = getLater(new Date(calendarDates.get(0)), schedule.getStartTime().toCalendar().getTime());

        // Ends at the last millisecond of the last calendar day unless the schedule ends earlier;
        // ENDLESS and EXTRA_TIMES yield Long.MAX_VALUE, so for those the calendar bound is used.
        Date endTime = getEarlier(getLastTimeAtDay(new Date(calendarDates.get(calendarDates.size() - 1))),
                getEntityEndTime(schedule));

        // 过滤掉所有超出有效期的计划时间，此时，计划时间始终lte 计划 截止时间
        calendarDates = calendarDates.stream().filter(date -> isDayWithinRange(new Date(date),
                startTime, endTime)).collect(Collectors.toList());

        List<Long> dates = new ArrayList<>();
        for (long dateTime : calendarDates) {
            Date day = new Date(dateTime);

            if (isDayWithinRange(day, startTime, endTime)) {
                List<Date> next10Times = getNextNTimes(cron, day, startTime, count);  //获取当天内的 计划 触发时间
                // The day filter works on whole days, so times before startTime on the first day,
                // or after endTime on the last day, are removed here.
                next10Times.stream().filter(time -> isTimeWithinRange(time, startTime, endTime))
                        .map(Date::getTime)
                        .forEach(dates::add);
            }
        }
        return dates;
    }

    /**
     * Returns up to n fire times inside the day's local date, in order, from the later of the
     * day's start and from. For example, with n 10, a five-minute cron and from before the day,
     * only 00:00 through 00:45 are returned.
     */
    private List<Date> getNextNTimes(String cron, Date day, Date from, int n) {
        List<Date> nextTimes = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // getNextValidTimeAfter returns only times strictly after its argument, so starting 1 ms
        // before midnight lets a 00:00 fire time be found.
        calendar.add(Calendar.MILLISECOND, -1); // 见getNextValidTimeAfter 要求 获取大于start的

        Date nextTime = calendar.getTime();
        if (from.after(nextTime)) {
            // Same 1 ms step back, so a fire time exactly at from is kept; for example, from 09:00
            // includes a 09:00 fire.
            nextTime = new Date(from.getTime() - 1);
        }
        CronExpression cronExpression;
        try {
            cronExpression = new CronExpression(cron);
        } catch (ParseException e) {
            throw FineDPException.asException(PlanCalendarErrorCode.CRON_FORMAT_ERROR, e);
        }
        for (int i = 0; i < n; i++) {
            nextTime = cronExpression.getNextValidTimeAfter(nextTime);
            // Stops once there is no later fire time or the next one falls on another day.
            if (null == nextTime || !isSameDay(nextTime, day)) {
                break;
            }
            nextTimes.add(nextTime);
        }
        return nextTimes;
    }


    /**
     * 计划 表达式，获取所有时间满足计划时间的交集
     *
     * @see com.fr.third.v2.org.quartz.CronExpression
     */
    public List<Long> getNextTimes(CalendarScheduleFilterDTO schedule, int count) {

        Date startTime = schedule.getStartTime().toCalendar().getTime();
        Date endTime = getEntityEndTime(schedule);

        String cron = schedule.getFrequency().getValue().getCron();
        CronExpression cronExpression;
        try {
            cronExpression = new CronExpression(cron);
        } catch (ParseException e) {
            throw FineDPException.asException(PlanCalendarErrorCode.CRON_FORMAT_ERROR);
        }

        List<Long> dates = new ArrayList<>();

        // The search is strictly after startTime, so a fire time equal to startTime is not
        // returned.
        Date nextTime = startTime;
        // With an endless schedule, only count ends the loop unless the cron runs out of fire
        // times.
        while (dates.size() < count && nextTime.before(endTime)) {
            nextTime = cronExpression.getNextValidTimeAfter(nextTime);
            if (nextTime == null) {
                break;
            }
            // The first fire time past endTime fails this check, and the loop condition then ends
            // the loop.
            if (!isTimeWithinRange(nextTime, startTime, endTime)) {
                continue;
            }
            dates.add(nextTime.getTime());
        }
        return dates;
    }


}
