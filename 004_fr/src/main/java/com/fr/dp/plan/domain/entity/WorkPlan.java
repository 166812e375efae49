/*
 * Plan for a single work: details, schedule rule and one WorkDetail, with an optional add time. It
 * serves the Plan interface through getScheduleRule and getPlanDetail.
 */
package com.fr.dp.plan.domain.entity;

import com.fr.dp.plan.interfaces.Plan;
import com.fr.dp.schedule.interfaces.ScheduleRule;

public class WorkPlan implements Plan {
    private PlanDetail planDetail;
    /**
     * Both getScheduleRule and getSchedule return this field.
     */
    private ScheduleRule schedule;
    private WorkDetail workDetail;
    private String addTime;

    /**
     * Leaves addTime null. Use the four-argument constructor when the add time is known.
     */
    public WorkPlan(PlanDetail planDetail, ScheduleRule schedule, WorkDetail workDetail) {
        this.planDetail = planDetail;
        this.schedule = schedule;
        this.workDetail = workDetail;
    }

    public WorkPlan(PlanDetail planDetail, ScheduleRule schedule, WorkDetail workDetail, String addTime) {
        this.planDetail = planDetail;
        this.schedule = schedule;
        this.workDetail = workDetail;
        this.addTime = addTime;
    }

    @Override
    public ScheduleRule getScheduleRule() {
        return schedule;
    }

    @Override
    public PlanDetail getPlanDetail() {
        return planDetail;
    }

    public void setPlanDetail(PlanDetail planDetail) {
        this.planDetail = planDetail;
    }

    public ScheduleRule getSchedule() {
        return schedule;
    }

    public void setSchedule(ScheduleRule schedule) {
        this.schedule = schedule;
    }

    public WorkDetail getWorkDetail() {
        return workDetail;
    }

    public void setWorkDetail(WorkDetail workDetail) {
        this.workDetail = workDetail;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

}
