package com.fr.schedule.base.triggers;

import com.fr.third.v2.org.quartz.SimpleScheduleBuilder;
import com.fr.third.v2.org.quartz.Trigger;
import com.fr.third.v2.org.quartz.TriggerBuilder;

import java.io.Serializable;
import java.util.Date;

/**
 * A trigger that fires a single time: at once, or at a given time.
 */
public class OnceTrigger implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Fire at the start time.
     */
    public static final int START_AT_TIME = 0;

    /**
     * Fire at once.
     */
    public static final int START_NOW = 1;

    private int startType = START_AT_TIME;

    private Date startTime;

    public OnceTrigger() {
    }

    public int getStartType() {
        return startType;
    }

    public void setStartType(int startType) {
        this.startType = startType;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /**
     * @return a quartz trigger that fires once and then completes; a missed firing fires at once
     */
    public Trigger createQuartzTrigger() {
        TriggerBuilder<Trigger> builder = TriggerBuilder.newTrigger();
        if (startType == START_NOW || startTime == null) {
            builder.startNow();
        } else {
            builder.startAt(startTime);
        }
        builder.withSchedule(SimpleScheduleBuilder.simpleSchedule()
                .withRepeatCount(0)
                .withMisfireHandlingInstructionFireNow());
        return builder.build();
    }
}
