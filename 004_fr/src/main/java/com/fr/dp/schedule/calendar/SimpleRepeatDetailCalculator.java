/*
 * Computes fire times for a fixed-interval repetition using a Quartz SimpleTriggerImpl.
 * getSimpleTrigger builds the trigger from the schedule and the calendar's span. getCalendarTimes
 * then walks each calendar day inside the trigger's window and asks the trigger for up to count
 * fire times on that day. Fire times stay on the trigger's grid of start plus multiples of the
 * interval and do not restart each day.
 */
package com.fr.dp.schedule.calendar;

import com.fr.dp.plan.interfaces.dto.calendar.CalendarScheduleFilterDTO;
import com.fr.dp.schedule.domian.entities.endtime.EndTimeEntity;
import com.fr.dp.schedule.domian.entities.endtime.EndTimeType;
import com.fr.dp.schedule.domian.entities.frequency.FrequencyEntity;
import com.fr.dp.util.TimeUtil;
import com.fr.third.v2.org.quartz.impl.triggers.SimpleTriggerImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SimpleRepeatDetailCalculator extends AbstractDetailCalculator {
    @Override
    List<Long> getCalendarTimes(List<Long> calendarDates, CalendarScheduleFilterDTO schedule, int count) {
        SimpleTriggerImpl trigger = getSimpleTrigger(schedule, calendarDates);
        Date startTime = trigger.getStartTime();
        Date endTime = trigger.getEndTime();

        List<Long> dates = new ArrayList<>();
        calendarDates.stream().map(Date::new).filter(day -> isDayWithinRange(day, startTime, endTime)).forEach(day -> {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(day);
            // Expects the day timestamp at local midnight; stepping back 1 ms lets a fire at
            // exactly 00:00 be found, because getFireTimeAfter looks strictly after its argument.
            calendar.add(Calendar.MILLISECOND, -1); // 见getFireTimeAfter 要求 获取大于start的
            Date nextFireTime = calendar.getTime();
            int j = 0;

            while (j < count) {
                nextFireTime = trigger.getFireTimeAfter(nextFireTime);
                // Ends the day at its last fire, at the window's end, or when the trigger has no
                // more fires; for example, start 08:00 with a 5-hour interval gives 08:00, 13:00,
                // 18:00 and 23:00 on day one, then 04:00, 09:00, 14:00 and 19:00 on day two.
                if (null == nextFireTime || !isTimeWithinRange(nextFireTime, startTime, endTime) || !isSameDay(nextFireTime, day)) {
                    break;
                }
                dates.add(nextFireTime.getTime());
                j++;
            }
        });
        return dates;
    }


    private SimpleTriggerImpl getSimpleTrigger(CalendarScheduleFilterDTO schedule, List<Long> calendarDates) {
        FrequencyEntity frequency = schedule.getFrequency();
        Calendar entityStartTime = schedule.getStartTime().toCalendar();  //时间安排的起始时间

        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTime(new Date(calendarDates.get(0)));
        // Takes the first calendar day and applies the schedule start's hour, minute and second.
        calendarStart.set(Calendar.HOUR_OF_DAY, entityStartTime.get(Calendar.HOUR_OF_DAY));//设置具体的 时分秒
        calendarStart.set(Calendar.MINUTE, entityStartTime.get(Calendar.MINUTE));
        calendarStart.set(Calendar.SECOND, entityStartTime.get(Calendar.SECOND));
        Date calendarStartDate = calendarStart.getTime();

        Date calendarEndDate = getLastTimeAtDay(new Date(calendarDates.get(calendarDates.size() - 1)));
        // 计算前的起始时间，即起始时间 与 日历计划时间 两者取after
        Date startTime = getLater(calendarStartDate, entityStartTime.getTime());
        // Ends at the calendar's last day unless the schedule's own end is earlier.
        Date endTime = getEarlier(calendarEndDate, getEntityEndTime(schedule));

        int interval = frequency.getValue().getSpace();
        int unit = frequency.getValue().getUnit();
        SimpleTriggerImpl trigger = new SimpleTriggerImpl();
        EndTimeEntity entityEndTime = schedule.getEndTime();
        // A repeat count of -1 repeats without limit, leaving the end time as the only bound.
        trigger.setRepeatCount(-1);
        trigger.setStartTime(startTime);  // 考虑起始时间
        if (entityEndTime.getType() == EndTimeType.EXTRA_TIMES.getValue()) {
            // For EXTRA_TIMES the value string is the repeat count, and the window ends with the
            // last calendar day instead of the schedule's end.
            trigger.setRepeatCount(Integer.parseInt((String) entityEndTime.getValue()));
            endTime = calendarEndDate;
        }
        // 处理错误配置的情况, 结束时间早于开始时间
        if (endTime.before(startTime)) {
            // Clamps an end that lies before the start, so the window shrinks to the single start
            // instant.
            endTime = startTime;
        }
        trigger.setEndTime(endTime);  // 只计算到时间安排 截止时间,
        // TimeUtil turns the space and unit values into the repeat interval.
        trigger.setRepeatInterval(TimeUtil.parserIntervalMills(interval, unit));
        return trigger;
    }

}
