/*
 * Uses the cron test's schedule helper with a simple-repetition frequency built from an interval
 * and a unit code. It checks the times laid out on chosen calendar days and an end after a fixed
 * number of repeats. It also checks that the factory has no calculator for a one-off frequency.
 */
package com.fr.dp.schedule.calendar;

import com.fr.dp.plan.interfaces.dto.calendar.CalendarScheduleFilterDTO;
import com.fr.dp.schedule.domian.entities.endtime.EndTimeType;
import com.fr.dp.schedule.domian.entities.frequency.FrequencyType;
import com.fr.dp.schedule.domian.entities.frequency.value.FrequencyValue;
import org.junit.jupiter.api.Test;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Plan calendars with a fixed-interval schedule: repeats from the schedule's time of day on the
 * calendar's days, and a fixed repeat count.
 */
class SimpleRepeatDetailCalculatorTest {

    private static long day(String date) {
        // Midnight of the date in the system zone, which is the form the calendar day list takes.
        return LocalDateTime.parse(date + "T00:00:00").atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static List<String> texts(List<Long> times) {
        return times.stream().map(t -> LocalDateTime.ofInstant(Instant.ofEpochMilli(t), ZoneId.systemDefault())
                .toString().replace('T', ' ')).collect(Collectors.toList());
    }

    /**
     * The unit is a plain code. With code 3 the expected times step by hours, and with code 2 by
     * minutes.
     */
    private static FrequencyValue every(int space, int unit) {
        FrequencyValue value = new FrequencyValue();
        value.setSpace(space);
        value.setUnit(unit);
        return value;
    }

    @Test
    void repeatsEveryEightHoursFromTheStartOnCalendarDaysOnly() {
        // Starts at 06:00 on 1 May and repeats every eight hours, giving 06:00, 14:00 and 22:00. 2
        // May is not a listed day, and 3 May again starts from the schedule's 06:00.
        CalendarScheduleFilterDTO schedule = CronDetailCalculatorTest.schedule("2030-05-01 06:00:00",
                FrequencyType.SIMPLE_REPETITION.getValue(), every(8, 3), EndTimeType.ENDLESS.getValue(), null);
        List<Long> times = DetailCalculatorFactory.getDetailCalculator(FrequencyType.SIMPLE_REPETITION.getValue())
                .getCalendarTimes(Arrays.asList(day("2030-05-01"), day("2030-05-03")), schedule, 10);
        // Six times come back although ten are allowed: three on each listed day.
        assertEquals(Arrays.asList("2030-05-01 06:00", "2030-05-01 14:00", "2030-05-01 22:00",
                "2030-05-03 06:00", "2030-05-03 14:00", "2030-05-03 22:00"), texts(times));
    }

    @Test
    void extraTimesEndsAfterTheGivenRepeats() {
        // EXTRA_TIMES with value 2 ends after two repeats of 30 minutes. That gives the first run
        // at 10:00 plus 10:30 and 11:00, three in all, so 2 May gets nothing.
        CalendarScheduleFilterDTO schedule = CronDetailCalculatorTest.schedule("2030-05-01 10:00:00",
                FrequencyType.SIMPLE_REPETITION.getValue(), every(30, 2), EndTimeType.EXTRA_TIMES.getValue(), "2");
        List<Long> times = new SimpleRepeatDetailCalculator()
                .getCalendarTimes(Arrays.asList(day("2030-05-01"), day("2030-05-02")), schedule, 10);
        assertEquals(Arrays.asList("2030-05-01 10:00", "2030-05-01 10:30", "2030-05-01 11:00"), texts(times));
    }

    @Test
    void onceAndOffHaveNoCalendarDetail() {
        // The factory has no calculator for ONCE and throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> DetailCalculatorFactory.getDetailCalculator(FrequencyType.ONCE.getValue()));
    }
}
