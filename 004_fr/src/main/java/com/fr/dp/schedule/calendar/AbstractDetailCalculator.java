/*
 * Shared base for the calculators that turn a list of calendar day timestamps and a schedule
 * filter into concrete fire times. Subclasses implement getCalendarTimes and use the helpers here
 * to clip the schedule to the calendar's span. The helpers test for the same day and for range
 * membership, pick the later or earlier of two dates, give the last millisecond of a day, and
 * resolve the schedule's end time. The helpers keep no state, and each Calendar they create uses
 * the JVM's default time zone.
 */
package com.fr.dp.schedule.calendar;

import com.fr.dp.plan.interfaces.dto.calendar.CalendarScheduleFilterDTO;
import com.fr.dp.schedule.domian.entities.TimeEntity;
import com.fr.dp.schedule.domian.entities.endtime.EndTimeEntity;
import com.fr.dp.schedule.domian.entities.endtime.EndTimeType;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public abstract class AbstractDetailCalculator {

    /**
     * Returns fire times in epoch milliseconds; count caps how many are produced for each calendar
     * day.
     */
    abstract List<Long> getCalendarTimes(List<Long> calendarDates, CalendarScheduleFilterDTO schedule, int count);

    protected boolean isSameDay(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);

        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    protected Date getLater(Date date1, Date date2) {
        return date1.after(date2) ? date1 : date2;
    }

    protected Date getEarlier(Date date1, Date date2) {
        return date1.before(date2) ? date1 : date2;
    }

    /**
     * Inclusive by whole day: any time on the start's or end's day passes, so 00:00 on the start
     * day counts even when startTime is 09:00.
     */
    protected boolean isDayWithinRange(Date day, Date startTime, Date endTime) {
        return isSameDay(day, startTime)
                || isSameDay(day, endTime)
                || (day.after(startTime)
                && day.before(endTime));
    }

    protected boolean isTimeWithinRange(Date time, Date startTime, Date endTime) {
        // Inclusive at both ends, to the millisecond.
        return time.equals(startTime) || time.equals(endTime) || (time.after(startTime) && time.before(endTime));
    }

    /**
     * 获取这一天的最后一时刻，23:59
     */
    protected Date getLastTimeAtDay(Date day) {
        // Expects day at local midnight: 00:00 on a day plus one day minus 1 ms gives 23:59:59.999
        // of that same day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        calendar.add(Calendar.DAY_OF_MONTH, 1); // 将当前日期对象向后移动一天
        calendar.add(Calendar.MILLISECOND, -1); // 减去1毫秒以获取当天的最后一时刻 23:59
        return calendar.getTime();
    }

    protected Date getEntityEndTime(CalendarScheduleFilterDTO schedule) {
        EndTimeEntity endTimeEntity = schedule.getEndTime();
        if (endTimeEntity.getType() == EndTimeType.CUSTOM_TIME.getValue()) {
            return new TimeEntity((String) endTimeEntity.getValue()).toCalendar().getTime();
        } else if (endTimeEntity.getType() == EndTimeType.ENDLESS.getValue()) {
            // Long.MAX_VALUE stands for no end, so a later getEarlier call picks the other date.
            return new Date(Long.MAX_VALUE);
        } else if (endTimeEntity.getType() == EndTimeType.EXTRA_TIMES.getValue()) {
            // 子类另行处理 规定时间内 更新的次数
            return new Date(Long.MAX_VALUE);
        } else {
            // Any end-time type other than the three handled above is rejected.
            throw new IllegalArgumentException(String.format("endTime type %s is not support",
                    endTimeEntity.getType()));
        }
    }

}
