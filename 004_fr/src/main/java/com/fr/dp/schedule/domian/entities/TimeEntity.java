/*
 * Wraps the schedule time text and converts it only on demand. Nothing is parsed until one of the
 * conversion methods is called.
 */
package com.fr.dp.schedule.domian.entities;

import com.fr.dp.util.TimeUtil;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;

/**
 * A schedule time, kept as "yyyy-MM-dd HH:mm:ss" text in the default time zone.
 */
public class TimeEntity {

    private String value;

    public TimeEntity() {
    }

    public TimeEntity(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public LocalDateTime toLocalDateTime() {
        return TimeUtil.toLocalDateTime(value);
    }

    /**
     * Goes from LocalDateTime through the system default zone to an instant. The same text
     * therefore gives different instants on hosts in different zones, and the returned Calendar
     * also uses the default zone.
     */
    public Calendar toCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(Date.from(toLocalDateTime().atZone(ZoneId.systemDefault()).toInstant()));
        return calendar;
    }
}
