/*
 * Helpers convert between text timestamps and epoch milliseconds in the system time zone, and
 * build schedule filters. schedule is package-visible and reused by the simple-repeat test. The
 * cases cover next fire times limited by a count and by a custom end, fire times limited to
 * calendar days with the schedule start cutting the first day, and a refused cron expression.
 */
package com.fr.dp.schedule.calendar;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.plan.interfaces.dto.calendar.CalendarScheduleFilterDTO;
import com.fr.dp.schedule.domian.entities.TimeEntity;
import com.fr.dp.schedule.domian.entities.endtime.EndTimeEntity;
import com.fr.dp.schedule.domian.entities.endtime.EndTimeType;
import com.fr.dp.schedule.domian.entities.frequency.FrequencyEntity;
import com.fr.dp.schedule.domian.entities.frequency.FrequencyType;
import com.fr.dp.schedule.domian.entities.frequency.value.FrequencyValue;
import org.junit.jupiter.api.Test;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Plan calendars: the next fire times of a cron schedule, alone and limited to a calendar's days.
 */
class CronDetailCalculatorTest {

    private static long at(String time) {
        // Replacing the space with T lets LocalDateTime.parse read the text. The system zone
        // matches the one texts uses, so the conversions agree.
        return LocalDateTime.parse(time.replace(' ', 'T')).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static List<String> texts(List<Long> times) {
        // LocalDateTime.toString omits zero seconds, so expected strings are written to the
        // minute, such as 2030-01-02 08:30.
        return times.stream().map(t -> LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(t), ZoneId.systemDefault())
                .toString().replace('T', ' ')).collect(Collectors.toList());
    }

    /**
     * The end value is an Object because, depending on the end type, it is null, a time text or a
     * count text such as "2".
     */
    static CalendarScheduleFilterDTO schedule(String start, int frequencyType, FrequencyValue value, int endType, Object end) {
        FrequencyEntity frequency = new FrequencyEntity();
        frequency.setType(frequencyType);
        frequency.setValue(value);
        EndTimeEntity endTime = new EndTimeEntity();
        endTime.setType(endType);
        endTime.setValue(end);
        return new CalendarScheduleFilterDTO(new TimeEntity(start), frequency, endTime);
    }

    private static CalendarScheduleFilterDTO cron(String expression, String start, int endType, Object end) {
        FrequencyValue value = new FrequencyValue();
        value.setCron(expression);
        return schedule(start, FrequencyType.CRON.getValue(), value, endType, end);
    }

    @Test
    void nextTimesStopAtTheCountAndAtTheCustomEnd() {
        // This cron fires daily at 08:30. The 09:00 start on 1 January is past that day's firing,
        // so the first time is 2 January, and three times are asked for.
        CalendarScheduleFilterDTO daily = cron("0 30 8 * * ?", "2030-01-01 09:00:00", EndTimeType.ENDLESS.getValue(), null);
        assertEquals(Arrays.asList("2030-01-02 08:30", "2030-01-03 08:30", "2030-01-04 08:30"),
                texts(new CronDetailCalculator().getNextTimes(daily, 3)));

        // Starting at midnight, the first firing is 1 January 08:30. The end of 3 January 08:30 is
        // included, so three times come back although 100 are allowed.
        CalendarScheduleFilterDTO bounded = cron("0 30 8 * * ?", "2030-01-01 00:00:00",
                EndTimeType.CUSTOM_TIME.getValue(), "2030-01-03 08:30:00");
        assertEquals(Arrays.asList("2030-01-01 08:30", "2030-01-02 08:30", "2030-01-03 08:30"),
                texts(new CronDetailCalculator().getNextTimes(bounded, 100)));
    }

    @Test
    void calendarDaysLimitTheFireTimesAndTheScheduleStartCutsTheFirstDay() {
        List<Long> days = Arrays.asList(at("2030-03-04 00:00:00"), at("2030-03-06 00:00:00"), at("2030-03-09 00:00:00"));
        // This cron fires at 09:00 and 18:00. The noon start drops 09:00 on 4 March, and days
        // missing from the list (5, 7 and 8 March) get nothing, giving five of the ten allowed.
        CalendarScheduleFilterDTO twiceDaily = cron("0 0 9,18 * * ?", "2030-03-04 12:00:00", EndTimeType.ENDLESS.getValue(), null);
        List<Long> times = DetailCalculatorFactory.getDetailCalculator(FrequencyType.CRON.getValue())
                .getCalendarTimes(days, twiceDaily, 10);
        assertEquals(Arrays.asList("2030-03-04 18:00", "2030-03-06 09:00", "2030-03-06 18:00",
                "2030-03-09 09:00", "2030-03-09 18:00"), texts(times));
    }

    @Test
    void aFrequentCronListsTheFirstDayFromTheScheduleStart() {
        CalendarScheduleFilterDTO everyFiveMinutes = cron("0 0/5 * * * ?", "2030-03-04 12:00:00", EndTimeType.ENDLESS.getValue(), null);
        // The cron fires every five minutes from the 12:00 start, and the count of 3 ends the list
        // at 12:10, well before the day ends.
        List<Long> times = new CronDetailCalculator().getCalendarTimes(Arrays.asList(at("2030-03-04 00:00:00")), everyFiveMinutes, 3);
        assertEquals(Arrays.asList("2030-03-04 12:00", "2030-03-04 12:05", "2030-03-04 12:10"), texts(times));
    }

    @Test
    void malformedCronIsRefused() {
        // Hour 25 lies outside 0 to 23, so the expression is refused with FineDPException.
        assertThrows(FineDPException.class, () -> new CronDetailCalculator()
                .getNextTimes(cron("0 0 25 * * ?", "2030-01-01 00:00:00", EndTimeType.ENDLESS.getValue(), null), 3));
    }
}
