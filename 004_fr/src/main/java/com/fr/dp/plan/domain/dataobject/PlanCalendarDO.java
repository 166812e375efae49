/*
 * Domain form of a calendar. toEntity converts it to the persistence entity, turning the date list
 * into JSON text through JsonUtil and passing the other fields through unchanged. Nothing here
 * checks start and end against the dates list.
 */
package com.fr.dp.plan.domain.dataobject;

import com.fr.dp.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A holiday/work calendar used by time schedules: id, name, uploaded file name, first and last
 * date, time zone, all dates (epoch milliseconds) and the name of its quartz calendar.
 */
public class PlanCalendarDO {

    private String id;

    private String name;

    private String filename;

    private long start;

    private long end;

    private String timezoneId;

    /**
     * Empty only after the no-arg constructor; the full constructor and setDates store whatever
     * list is given, null included.
     */
    private List<Long> dates = new ArrayList<>();

    private String quartzCalendarName;

    public PlanCalendarDO() {
    }

    public PlanCalendarDO(String id, String name, String filename, long start, long end, String timezoneId,
                          List<Long> dates, String quartzCalendarName) {
        this.id = id;
        this.name = name;
        this.filename = filename;
        this.start = start;
        this.end = end;
        this.timezoneId = timezoneId;
        // The given list is kept itself, not copied, so changes by the caller reach this object.
        this.dates = dates;
        this.quartzCalendarName = quartzCalendarName;
    }

    /**
     * The dates are stored as a JSON array.
     */
    public PlanCalendarPersistEntity toEntity() {
        // Argument order must match the entity constructor. Swapping two String arguments, such as
        // name and filename, would still compile but put each value into the other's field. A list
        // of two dates becomes one text value holding a JSON array of two numbers.
        return new PlanCalendarPersistEntity(id, name, filename, start, end, timezoneId,
                JsonUtil.toJsonString(dates), quartzCalendarName);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getQuartzCalendarName() {
        return quartzCalendarName;
    }

    public void setQuartzCalendarName(String quartzCalendarName) {
        this.quartzCalendarName = quartzCalendarName;
    }
}
