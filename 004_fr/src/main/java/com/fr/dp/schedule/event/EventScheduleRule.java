/*
 * Holds an event-based schedule rule: an id, whether scheduling is on, the set of task ids it
 * depends on and a condition entity, with its type fixed to EVENT. It implements ScheduleRule so
 * it can be handled alongside other rule kinds through that interface.
 */
package com.fr.dp.schedule.event;

import com.fr.dp.condition.entity.DPConditionEntity;
import com.fr.dp.plan.domain.valueobject.ScheduleType;
import com.fr.dp.schedule.interfaces.ScheduleRule;

import java.util.Set;

public class EventScheduleRule implements ScheduleRule {
    private String id;

    private boolean scheduleOpen;

    private Set<String> dependentTasks;

    private DPConditionEntity condition;

    /**
     * Set at construction and has no setter, so every instance reports EVENT.
     */
    private ScheduleType type = ScheduleType.EVENT;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public ScheduleType getType() {
        return type;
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

    public Set<String> getDependentTasks() {
        return dependentTasks;
    }

    public void setDependentTasks(Set<String> dependentTasks) {
        this.dependentTasks = dependentTasks;
    }

    public DPConditionEntity getCondition() {
        return condition;
    }

    public void setCondition(DPConditionEntity condition) {
        this.condition = condition;
    }
}
