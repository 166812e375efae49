package com.fr.dp.plan.interfaces.dto.calendar;

/**
 * Month to show (month is 0-based, as in java.util.Calendar) and the schedule to apply.
 */
public class CalendarFilterDTO {

    private int year;

    private int month;

    private CalendarScheduleFilterDTO schedule;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public CalendarScheduleFilterDTO getSchedule() {
        return schedule;
    }

    public void setSchedule(CalendarScheduleFilterDTO schedule) {
        this.schedule = schedule;
    }
}
