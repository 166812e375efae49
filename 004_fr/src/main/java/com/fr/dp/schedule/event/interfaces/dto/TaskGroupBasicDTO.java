/*
 * Carries a task group's id, name, owning plan and trigger. TaskGroupDTO has the same fields plus
 * the tasks and the up- and downstream counts.
 */
package com.fr.dp.schedule.event.interfaces.dto;

import com.fr.dp.schedule.event.TaskGroupTrigger;

/**
 * A task group without its task ids.
 */
public class TaskGroupBasicDTO {

    private String id;

    private String name;

    private String planId;

    /**
     * A typed trigger here, while the persisted group row keeps the judgement as text.
     */
    private TaskGroupTrigger judgement;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public TaskGroupTrigger getJudgement() {
        return judgement;
    }

    public void setJudgement(TaskGroupTrigger judgement) {
        this.judgement = judgement;
    }
}
