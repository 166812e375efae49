/*
 * Groups a start time, a frequency and an end time into one mutable bean. The constructor and
 * setters store the given references directly, with no validation, and the getters return them
 * unchanged.
 */
package com.fr.dp.plan.interfaces.dto.calendar;

import com.fr.dp.schedule.domian.entities.TimeEntity;
import com.fr.dp.schedule.domian.entities.endtime.EndTimeEntity;
import com.fr.dp.schedule.domian.entities.frequency.FrequencyEntity;

public class CalendarScheduleFilterDTO {

    private TimeEntity startTime;

    private FrequencyEntity frequency;

    private EndTimeEntity endTime;

    /**
     * Leaves the start, frequency and end null until the setters run, so consumers must handle any
     * of them missing.
     */
    public CalendarScheduleFilterDTO() {

    }

    public CalendarScheduleFilterDTO(TimeEntity startTime, FrequencyEntity frequency, EndTimeEntity endTime) {
        this.startTime = startTime;
        this.frequency = frequency;
        this.endTime = endTime;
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

}
