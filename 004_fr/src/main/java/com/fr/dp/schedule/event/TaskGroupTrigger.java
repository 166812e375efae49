/*
 * Describes a trigger for a task group: a type string, an optional condition, a time schedule
 * rule, a once flag and a status string, with string constants for the type values TIMING and
 * REALTIME and the status values FINISHED and SUCCESS.
 */
package com.fr.dp.schedule.event;

import com.fr.dp.condition.entity.DPConditionEntity;
import com.fr.dp.plan.interfaces.dto.TimeScheduleRuleDTO;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;

public class TaskGroupTrigger {
    public static final String TIMING = "TIMING";
    public static final String REALTIME = "REALTIME";

    public static final String FINISHED = "FINISHED";
    public static final String SUCCESS = "SUCCESS";


    private String type;
    private DPConditionEntity condition;

    private TimeScheduleRuleDTO timing;

    private boolean once;
    private String status;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public DPConditionEntity getCondition() {
        return condition;
    }

    public void setCondition(DPConditionEntity condition) {
        this.condition = condition;
    }

    public TimeScheduleRuleDTO getTiming() {
        return timing;
    }

    public void setTiming(TimeScheduleRuleDTO timing) {
        this.timing = timing;
    }

    public boolean isOnce() {
        return once;
    }

    public void setOnce(boolean once) {
        this.once = once;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * True only when the type is TIMING and a time rule is present, e.g. TIMING with null timing
     * gives false; JsonIgnore keeps this derived value out of Jackson serialization.
     */
    @JsonIgnore
    public boolean isTimeJudge() {
        return TIMING.equals(type) && timing != null;
    }
}
