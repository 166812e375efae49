/*
 * Holds a date-time split into separate int fields and rebuilds it with LocalDateTime.of. The
 * fixed serialVersionUID keeps instances stored in this layout readable.
 */
package com.fr.dp.upgrade.deprecate.v2;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * A point in time in the deprecated v2 layout, kept as its separate fields (month 1-12).
 */
@Deprecated
public class DetailTimeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int year;

    private int month;

    private int day;

    private int hour;

    private int minute;

    private int second;

    /**
     * LocalDateTime.of throws DateTimeException for a field out of range, so a new bean fails
     * because month and day start at 0 and both must be at least 1. Seconds are the finest unit
     * kept, and the nanosecond part is always zero.
     */
    public LocalDateTime toLocalDateTime() {
        return LocalDateTime.of(year, month, day, hour, minute, second);
    }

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

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
