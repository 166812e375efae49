/*
 * Models a time-based schedule with its start, frequency, end rule, next run time, open flag and
 * status, built from a TimeScheduleRuleDTO or a TimeScheduleRule through the Builder. calEndTime
 * derives a concrete end time from the frequency and end rule. isScheduleEnd compares that result
 * with the current clock to decide whether the schedule has run out. Outside the class, fields are
 * set only through the Builder or the public setters.
 */
package com.fr.dp.schedule.time;

import com.fr.dp.plan.interfaces.dto.TimeScheduleRuleDTO;
import com.fr.dp.schedule.ScheduleStatus;
import com.fr.dp.schedule.domian.entities.TimeEntity;
import com.fr.dp.schedule.domian.entities.endtime.EndTimeEntity;
import com.fr.dp.schedule.domian.entities.endtime.EndTimeType;
import com.fr.dp.schedule.domian.entities.frequency.FrequencyEntity;
import com.fr.dp.schedule.domian.entities.frequency.FrequencyType;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.TimeUtil;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Calendar;

public class TimeScheduleEntity implements Serializable {
    private String id;
    private boolean scheduleOpen;
    private TimeEntity nextTime;
    private TimeEntity startTime;
    private FrequencyEntity frequency;
    private EndTimeEntity endTime;
    private ScheduleStatus scheduleStatus;


    /**
     * Private, so outside code must go through the Builder or the of factories.
     */
    private TimeScheduleEntity() {
    }

    public String getId() {
        return id;
    }

    public boolean isScheduleOpen() {
        return scheduleOpen;
    }

    public TimeEntity getStartTime() {
        return startTime;
    }

    public FrequencyEntity getFrequency() {
        return frequency;
    }

    public EndTimeEntity getEndTime() {
        return endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setScheduleOpen(boolean scheduleOpen) {
        this.scheduleOpen = scheduleOpen;
    }


    public void setStartTime(TimeEntity startTime) {
        this.startTime = startTime;
    }

    public void setFrequency(FrequencyEntity frequency) {
        this.frequency = frequency;
    }

    public void setEndTime(EndTimeEntity endTime) {
        this.endTime = endTime;
    }

    public TimeEntity getNextTime() {
        return nextTime;
    }

    public void setNextTime(TimeEntity nextTime) {
        this.nextTime = nextTime;
    }

    public ScheduleStatus getScheduleStatus() {
        return scheduleStatus;
    }

    public void setScheduleStatus(ScheduleStatus scheduleStatus) {
        this.scheduleStatus = scheduleStatus;
    }

    /**
     * Derives the last run time, testing branches in this order. A fixed repetition count with
     * simple repetition adds space × count units to the start. A one-off schedule returns its
     * start TimeEntity object itself. A custom end time is copied into a new TimeEntity. Any other
     * combination, such as an endless schedule, yields null. Because the repetition test comes
     * first, the ONCE branch is reached only when that test fails.
     */
    public TimeEntity calEndTime() {
        if (getEndTime().getType() == EndTimeType.EXTRA_TIMES.getValue() && getFrequency().getType() == FrequencyType.SIMPLE_REPETITION.getValue()) {
            Calendar startTimeCalendar = startTime.toCalendar();
            // The end value must be a numeric String here; anything else makes parseInt throw
            // NumberFormatException.
            int repeatTimes = Integer.parseInt((String) getEndTime().getValue());
            int space = frequency.getValue().getSpace();
            int unit = frequency.getValue().getUnit();
            // unit: 1 = minute, 2 = hour, 3 = day, 4 = week
            switch (unit) {
                case 1:
                    startTimeCalendar.add(Calendar.MINUTE, space * repeatTimes);
                    break;
                // Example: start 10:00, space 2, unit 2 and a repeat count of 3 give 10:00 plus 6
                // hours, so the end is 16:00.
                case 2:
                    startTimeCalendar.add(Calendar.HOUR, space * repeatTimes);
                    break;
                case 3:
                    startTimeCalendar.add(Calendar.DATE, space * repeatTimes);
                    break;
                case 4:
                    startTimeCalendar.add(Calendar.WEEK_OF_YEAR, space * repeatTimes);
                    break;
                // Units outside 1 to 4 throw here instead of producing a time.
                default:
                    throw new UnsupportedOperationException("[DP] Unsupported unit type!");
            }

            TimeEntity endTime = new TimeEntity();
            endTime.setValue(TimeUtil.format(startTimeCalendar.getTimeInMillis()));
            return endTime;
        } else if (getFrequency().getType() == FrequencyType.ONCE.getValue()) {
            return this.startTime;
        } else if (getEndTime().getType() == EndTimeType.CUSTOM_TIME.getValue()) {
            TimeEntity timeEntity = new TimeEntity();
            timeEntity.setValue((String) this.endTime.getValue());
            return timeEntity;
        }
        return null;
    }


    /**
     * Returns true when the derived end time lies before now. When no end time can be derived, the
     * schedule counts as ended unless its end type is ENDLESS. endTime must be non-null, because
     * its type is read before any null check.
     */
    public boolean isScheduleEnd() {
        TimeEntity endTimeEntity = calEndTime();
        int endTimeType = this.endTime.getType();
        if (endTimeEntity != null) {
            return endTimeEntity.toLocalDateTime().isBefore(LocalDateTime.now());
        }
        return endTimeType != EndTimeType.ENDLESS.getValue();
    }

    /**
     * The schedule is open for every status except CLOSED. An empty next-time string leaves
     * nextTime null instead of wrapping it in a TimeEntity.
     */
    public static TimeScheduleEntity of(TimeScheduleRuleDTO scheduleRuleDTO) {
        return Builder.anAttributeDO(scheduleRuleDTO.getId())
                .withEndTime(scheduleRuleDTO.getEndTime())
                .withScheduleOpen(scheduleRuleDTO.getStatus() != ScheduleStatus.CLOSED)
                .withScheduleStatus(scheduleRuleDTO.getStatus())
                .withStartTime(scheduleRuleDTO.getStartTime())
                .withFrequency(scheduleRuleDTO.getFrequency())
                .withNextTime(StringUtils.isEmpty(scheduleRuleDTO.getNextTime()) ? null : new TimeEntity(scheduleRuleDTO.getNextTime()))
                .build();
    }

    /**
     * The rule carries no status or next time, so both stay null on the result, while the open
     * flag is taken as is.
     */
    public static TimeScheduleEntity of(TimeScheduleRule timeScheduleRule) {
        return Builder.anAttributeDO(timeScheduleRule.getId())
                .withEndTime(timeScheduleRule.getEndTime())
                .withScheduleOpen(timeScheduleRule.isScheduleOpen())
                .withStartTime(timeScheduleRule.getStartTime())
                .withFrequency(timeScheduleRule.getFrequency())
                .build();
    }

    /**
     * Collects fields fluently. The id is fixed at creation, and any field not set stays null, or
     * false for scheduleOpen.
     */
    public static final class Builder {
        private final String id;
        private boolean scheduleOpen;
        private ScheduleStatus scheduleStatus;
        private TimeEntity startTime;
        private TimeEntity nextTime;
        private FrequencyEntity frequency;
        private EndTimeEntity endTime;

        private Builder(String id) {
            this.id = id;
        }

        public static Builder anAttributeDO(String id) {
            return new Builder(id);
        }

        public Builder withScheduleOpen(boolean scheduleOpen) {
            this.scheduleOpen = scheduleOpen;
            return this;
        }

        public Builder withScheduleStatus(ScheduleStatus scheduleStatus) {
            this.scheduleStatus = scheduleStatus;
            return this;
        }

        public Builder withStartTime(TimeEntity startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder withFrequency(FrequencyEntity frequency) {
            this.frequency = frequency;
            return this;
        }

        public Builder withEndTime(EndTimeEntity endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder withNextTime(TimeEntity nextTime) {
            this.nextTime = nextTime;
            return this;
        }

        /**
         * Copies each collected reference onto a fresh entity, so entities built from one Builder
         * share the same TimeEntity, FrequencyEntity and EndTimeEntity objects.
         */
        public TimeScheduleEntity build() {
            TimeScheduleEntity attributeEntity = new TimeScheduleEntity();
            attributeEntity.id = this.id;
            attributeEntity.startTime = this.startTime;
            attributeEntity.frequency = this.frequency;
            attributeEntity.endTime = this.endTime;
            attributeEntity.scheduleOpen = this.scheduleOpen;
            attributeEntity.nextTime = this.nextTime;
            attributeEntity.scheduleStatus = this.scheduleStatus;
            return attributeEntity;
        }
    }
}
