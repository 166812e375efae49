package com.fr.third.v2.org.quartz.core.lorbenex;

import com.fr.event.BaseEvent;
import com.fr.event.Event;

/**
 * What a scheduler thread reports each time it acquires triggers: the thread, the scheduler's start
 * time, its thread counts, the appointed id and the time of the last schedule.
 */
public class AcquireTriggerInfo {

    /**
     * Fired with the info each time triggers are acquired.
     */
    public static final Event<AcquireTriggerInfo> ACQUIRE_TRIGGER_EVENT = new BaseEvent<AcquireTriggerInfo>();

    private final String threadName;

    private final String schedulerStartTime;

    private final Integer availableThreadCount;

    private final Integer totalThreadCount;

    private final String appointId;

    private final String lastScheduleTime;

    public AcquireTriggerInfo(String threadName, String schedulerStartTime, Integer availableThreadCount,
                              Integer totalThreadCount, String appointId, String lastScheduleTime) {
        this.threadName = threadName;
        this.schedulerStartTime = schedulerStartTime;
        this.availableThreadCount = availableThreadCount;
        this.totalThreadCount = totalThreadCount;
        this.appointId = appointId;
        this.lastScheduleTime = lastScheduleTime;
    }

    public String getThreadName() {
        return threadName;
    }

    public String getSchedulerStartTime() {
        return schedulerStartTime;
    }

    public Integer getAvailableThreadCount() {
        return availableThreadCount;
    }

    public Integer getTotalThreadCount() {
        return totalThreadCount;
    }

    public String getAppointId() {
        return appointId;
    }

    public String getLastScheduleTime() {
        return lastScheduleTime;
    }
}
