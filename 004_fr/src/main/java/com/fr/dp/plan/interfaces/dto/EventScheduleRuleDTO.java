/*
 * Describes an event-triggered schedule rule: a plan runs based on a set of dependent task ids and
 * a condition entity. The dependent task ids are the rule's associated works, which the plan DTOs
 * fold into their permission id lists.
 */
package com.fr.dp.plan.interfaces.dto;

import com.fr.dp.condition.entity.DPConditionEntity;
import com.fr.dp.schedule.ScheduleStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

public class EventScheduleRuleDTO implements ScheduleRuleDTO{
    private String id;
    private ScheduleStatus status;
    private Set<String> dependentTasks;
    private DPConditionEntity condition;

    /**
     * Matches the subtype name registered on ScheduleRuleDTO, so JSON with type "EVENT" is read
     * into this class.
     */
    public static final String TYPE = "EVENT";

    public EventScheduleRuleDTO() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public ScheduleStatus getStatus() {
        return this.status;
    }

    public void setStatus(ScheduleStatus status) {
        this.status = status;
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

    @Override
    public String getType() {
        return TYPE;
    }

    /**
     * dependentTasks must be set before this is called. The result is a new list copied from the
     * set, so editing it does not change the rule.
     */
    @Override
    public Collection<String> getAssociatedWorks() {
        return new ArrayList<>(dependentTasks);
    }
}
