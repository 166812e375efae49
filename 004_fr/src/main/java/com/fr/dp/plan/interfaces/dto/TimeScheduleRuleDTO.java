/*
 * Describes a time-based schedule rule: start time, frequency, end time and calendar settings,
 * plus the next run time used to order plan lists. It adds no work ids to permission checks.
 */
package com.fr.dp.plan.interfaces.dto;

import com.fr.dp.schedule.ScheduleStatus;
import com.fr.dp.schedule.domian.entities.TimeEntity;
import com.fr.dp.schedule.domian.entities.calendar.CalendarConfEntity;
import com.fr.dp.schedule.domian.entities.endtime.EndTimeEntity;
import com.fr.dp.schedule.domian.entities.frequency.FrequencyEntity;

import java.util.Collection;
import java.util.Collections;

public class TimeScheduleRuleDTO implements ScheduleRuleDTO {

    private String id;
    private ScheduleStatus status;
    private TimeEntity startTime;
    private FrequencyEntity frequency;
    private EndTimeEntity endTime;

    /**
     * Matches the subtype name registered on ScheduleRuleDTO, and is also used when JSON carries
     * no type.
     */
    public static final String TYPE = "TIME";

    /**
     * 下一次执行时间，列表中作排序使用
     */
    private String nextTime;

    /**
     * Starts as a new entity, so getCalendar is non-null unless setCalendar(null) is called.
     */
    private CalendarConfEntity calendar = new CalendarConfEntity();

    public TimeScheduleRuleDTO() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public TimeEntity getStartTime() {
        return startTime;
    }

    public void setStartTime(TimeEntity startTime) {
        this.startTime = startTime;
    }

    public FrequencyEntity getFrequency() {
        return frequency;
    }

    public void setFrequency(FrequencyEntity frequency) {
        this.frequency = frequency;
    }

    public EndTimeEntity getEndTime() {
        return endTime;
    }

    public void setEndTime(EndTimeEntity endTime) {
        this.endTime = endTime;
    }

    public String getType() {
        return TYPE;
    }

    /**
     * SortedDTO parses this value when ordering by next execute time. An empty value is treated as
     * -1.
     */
    public String getNextTime() {
        return nextTime;
    }

    public void setNextTime(String nextTime) {
        this.nextTime = nextTime;
    }

    public ScheduleStatus getStatus() {
        return status;
    }

    public void setStatus(ScheduleStatus status) {
        this.status = status;
    }

    /**
     * Returns the shared, unmodifiable empty list, so callers must not add to it. Time rules
     * contribute no ids to permission lists.
     */
    @Override
    public Collection<String> getAssociatedWorks() {
        return Collections.EMPTY_LIST;
    }

    public CalendarConfEntity getCalendar() {
        return calendar;
    }

    public void setCalendar(CalendarConfEntity calendar) {
        this.calendar = calendar;
    }
}
