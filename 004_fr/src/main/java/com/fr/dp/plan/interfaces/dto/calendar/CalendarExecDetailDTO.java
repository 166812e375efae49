package com.fr.dp.plan.interfaces.dto.calendar;

import java.util.ArrayList;
import java.util.List;

/**
 * Fire times of a schedule under a calendar: overall first and last time, number of days with a
 * fire time, the time zone, and the fire times of the requested month.
 */
public class CalendarExecDetailDTO {

    private long start;

    private long end;

    private int dayCount;

    private String timezoneId;

    private List<Long> scheduleTimes = new ArrayList<>();

    public CalendarExecDetailDTO() {
    }

    public CalendarExecDetailDTO(long start, long end, int dayCount, String timezoneId, List<Long> scheduleTimes) {
        this.start = start;
        this.end = end;
        this.dayCount = dayCount;
        this.timezoneId = timezoneId;
        this.scheduleTimes = scheduleTimes;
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

    public int getDayCount() {
        return dayCount;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    public String getTimezoneId() {
        return timezoneId;
    }

    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
    }

    public List<Long> getScheduleTimes() {
        return scheduleTimes;
    }

    public void setScheduleTimes(List<Long> scheduleTimes) {
        this.scheduleTimes = scheduleTimes;
    }
}
