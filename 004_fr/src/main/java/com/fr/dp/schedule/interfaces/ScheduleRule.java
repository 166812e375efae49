/*
 * Common contract for a schedule rule, with an id, a ScheduleType and an open flag with its
 * setter.
 */
package com.fr.dp.schedule.interfaces;

import com.fr.dp.plan.domain.valueobject.ScheduleType;

public interface ScheduleRule {

    String getId();

    void setId(String id);

    boolean isScheduleOpen();

    ScheduleType getType();

    void setScheduleOpen(boolean scheduleOpen);
}
