/*
 * Splits a Date into year, month and day with the default time zone's calendar, once, at
 * construction.
 */
package com.fr.intelli.webservice.log.entity;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期拆成的年、月(1到12)、日
 */
public class DateEntity {

    private final int year;
    private final int month;
    private final int day;

    public DateEntity(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        this.year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so January (0) is stored as 1.
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
