/*
 * Timed schedule rule bean read from JSON, where unknown properties are skipped and each part of
 * the rule is a separate entity. The id and scheduleOpen accessors implement ScheduleRule. getType
 * answers TIME without any field behind it, so the type cannot be set or changed here.
 */
package com.fr.dp.schedule.time;

import com.fr.dp.plan.domain.valueobject.ScheduleType;
import com.fr.dp.schedule.domian.entities.TimeEntity;
import com.fr.dp.schedule.domian.entities.calendar.CalendarConfEntity;
import com.fr.dp.schedule.domian.entities.endtime.EndTimeEntity;
import com.fr.dp.schedule.domian.entities.frequency.FrequencyEntity;
import com.fr.dp.schedule.interfaces.ScheduleRule;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Schedule rule for timed scheduling: start time, frequency, end condition and the calendar that
 * limits the days it may fire on.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TimeScheduleRule implements ScheduleRule {

    private String id;

    /**
     * False when not set, so a rule read from JSON without this property is closed.
     */
    private boolean scheduleOpen;

    private TimeEntity startTime;

    /**
     * Null when it is missing from the JSON, as are startTime and endTime, so readers must check
     * for null before using them.
     */
    private FrequencyEntity frequency;

    private EndTimeEntity endTime;

    /**
     * Starts as a fresh default calendar, so JSON without a calendar gives a default one rather
     * than null. setCalendar can still put null in.
     */
    private CalendarConfEntity calendar = new CalendarConfEntity();

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public boolean isScheduleOpen() {
        return scheduleOpen;
    }

    @Override
    public void setScheduleOpen(boolean scheduleOpen) {
        this.scheduleOpen = scheduleOpen;
    }

    /**
     * Always TIME.
     */
    @Override
    public ScheduleType getType() {
        return ScheduleType.TIME;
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

    public CalendarConfEntity getCalendar() {
        return calendar;
    }

    public void setCalendar(CalendarConfEntity calendar) {
        this.calendar = calendar;
    }
}
