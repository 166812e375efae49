/*
 * Carries a calendar's content together with a summary of its dates. count, start and end are
 * separate fields and are never derived from dates here, so whoever fills the object must keep
 * them consistent. For example, ascending dates [d1, d2, d3] should give count 3, start d1 and end
 * d3. Instances are serializable with a fixed serialVersionUID.
 */
package com.fr.dp.plan.interfaces.dto.calendar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Content of a calendar: name, file name, time zone id, its dates (epoch milliseconds, ascending),
 * how many there are, and the first and last date.
 */
public class CalendarDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private String filename;

    private String timezoneId;

    /**
     * Empty only after the no-arg constructor; the full constructor and setDates store the given
     * list, null included.
     */
    private List<Long> dates = new ArrayList<>();

    /**
     * Stored as given and not checked against the size of dates.
     */
    private int count;

    private long start;

    private long end;

    public CalendarDTO() {
    }

    public CalendarDTO(String name, String filename, String timezoneId, List<Long> dates, int count, long start, long end) {
        this.name = name;
        this.filename = filename;
        this.timezoneId = timezoneId;
        this.dates = dates;
        this.count = count;
        this.start = start;
        this.end = end;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getTimezoneId() {
        return timezoneId;
    }

    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
    }

    public List<Long> getDates() {
        return dates;
    }

    public void setDates(List<Long> dates) {
        this.dates = dates;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
