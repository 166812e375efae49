/*
 * Full view of one task group in the plan graph: its member task ids, its trigger and how many
 * lines meet it on each side.
 */
package com.fr.dp.schedule.event.interfaces.dto;

import com.fr.dp.schedule.event.TaskGroupTrigger;

import java.util.HashSet;
import java.util.Set;

/**
 * A task group of an event schedule plan, with its task ids and trigger.
 */
public class TaskGroupDTO {

    private String id;

    private String name;

    private String planId;

    /**
     * Starts as an empty set, so duplicate task ids collapse into one and an unset group has no
     * tasks rather than null.
     */
    private Set<String> tasks = new HashSet<>();

    private TaskGroupTrigger judgement;

    /**
     * Counts of the lines into and out of this group. They are primitives, so they read 0 until
     * set, and nothing in this class keeps them in step with the plan's lines.
     */
    private int upstreamNum;

    private int downstreamNum;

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

    public Set<String> getTasks() {
        return tasks;
    }

    public void setTasks(Set<String> tasks) {
        this.tasks = tasks;
    }

    public TaskGroupTrigger getJudgement() {
        return judgement;
    }

    public void setJudgement(TaskGroupTrigger judgement) {
        this.judgement = judgement;
    }

    public int getUpstreamNum() {
        return upstreamNum;
    }

    public void setUpstreamNum(int upstreamNum) {
        this.upstreamNum = upstreamNum;
    }

    public int getDownstreamNum() {
        return downstreamNum;
    }

    public void setDownstreamNum(int downstreamNum) {
        this.downstreamNum = downstreamNum;
    }
}
