/*
 * Turns a detailed frequency (time of day, months, and either every day, chosen weekdays or chosen
 * month days) into a Quartz cron expression. It then hands that cron to the cron calculation
 * inherited from CronDetailCalculator, which clips it to the calendar's days.
 */
package com.fr.dp.schedule.calendar;

import com.fr.dp.plan.interfaces.dto.calendar.CalendarScheduleFilterDTO;
import com.fr.dp.schedule.domian.entities.frequency.FrequencyEntity;
import com.fr.dp.schedule.domian.entities.frequency.execute.ExecuteDayEntity;
import com.fr.dp.schedule.domian.entities.frequency.execute.ExecuteDayType;
import com.fr.dp.schedule.domian.entities.frequency.execute.ExecuteTimeEntity;
import com.fr.stable.StringUtils;

import java.util.List;
import java.util.stream.Collectors;

public class DetailFrequencyCalculator extends CronDetailCalculator {

    @Override
    List<Long> getCalendarTimes(List<Long> dates, CalendarScheduleFilterDTO schedule, int count) {
        FrequencyEntity frequency = schedule.getFrequency();
        String cron = calCron(frequency);
        return getCronCalendarTimes(dates, schedule, cron, count);
    }

    private String calCron(FrequencyEntity frequency) {
        ExecuteTimeEntity executeTime = frequency.getValue().getExecuteTime();
        int minute = executeTime.getMinute();
        int hour = executeTime.getHour();

        // An empty month list joins to an empty string, which is replaced below by "*" for every
        // month.
        List<String> executeMonth = frequency.getValue().getExecuteMonth().stream().map(String::valueOf).collect(Collectors.toList());
        String months = String.join(",", executeMonth);
        ExecuteDayEntity executeDay = frequency.getValue().getExecuteDay();
        int type = executeDay.getType();
        String days;
        if (type == ExecuteDayType.DAY_OF_WEEK.getValue()) {  // 周几
            // Shifts weekdays to Quartz numbering, where 1 is Sunday: input 7 becomes 1 and input
            // 1 becomes 2, so [1, 7] gives "2,1".
            days = executeDay.getValue().stream().map(i -> String.valueOf((i % 7) + 1)).collect(Collectors.joining(","));
        } else {
            days = executeDay.getValue().stream().map(String::valueOf)
                    .collect(Collectors.joining(","));
        }

        // months ""代表每个月
        months = StringUtils.isEmpty(months) ? "*" : months;
        // days ""代表每天
        days = StringUtils.isEmpty(days) ? "*" : days;
        //  每天，days无用
        if (type == ExecuteDayType.EVERY_DAY.getValue()) {
            // Quartz needs "?" in either day-of-month or day-of-week; for example, 08:30 in months
            // 1 and 3 gives "0 30 8 * 1,3 ?".
            return String.format("0 %s %s * %s ?", minute, hour, months);
        }

        // Weekly: the days go to day-of-week and day-of-month is set to "?".
        if (type == ExecuteDayType.DAY_OF_WEEK.getValue()) {
            // 按周
            return String.format("0 %s %s ? %s %s", minute, hour, months, days);
        }
        // Monthly: the days go to day-of-month; for example, days 1 and 15 at 08:30 in every month
        // give "0 30 8 1,15 * ?".
        if (type == ExecuteDayType.DAY_OF_MONTH.getValue()) {
            // 按月
            return String.format("0 %s %s %s %s ?", minute, hour, days, months);
        }
        // Any other day type yields an empty string, which is passed on as the cron.
        return "";
    }
}
