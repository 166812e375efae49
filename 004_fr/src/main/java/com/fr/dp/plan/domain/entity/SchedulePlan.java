/*
 * Plan that joins its details and schedule rule to a list of works, serving the Plan interface
 * through the detail and rule getters.
 */
package com.fr.dp.plan.domain.entity;

import com.fr.dp.plan.interfaces.Plan;
import com.fr.dp.schedule.interfaces.ScheduleRule;

import java.util.List;

public class SchedulePlan implements Plan {

    private PlanDetail planDetail;
    private ScheduleRule scheduleRule;
    /**
     * The list passed to the constructor or setter is stored as given, so changes the caller makes
     * to it later show up here.
     */
    private List<WorkDetail> works;

    public SchedulePlan(PlanDetail planDetail, ScheduleRule scheduleRule, List<WorkDetail> works) {
        this.planDetail = planDetail;
        this.scheduleRule = scheduleRule;
        this.works = works;
    }

    @Override
    public ScheduleRule getScheduleRule() {
        return scheduleRule;
    }

    @Override
    public PlanDetail getPlanDetail() {
        return planDetail;
    }

    public void setPlanDetail(PlanDetail planDetail) {
        this.planDetail = planDetail;
    }

    public void setScheduleRule(ScheduleRule scheduleRule) {
        this.scheduleRule = scheduleRule;
    }

    public void setWorks(List<WorkDetail> works) {
        this.works = works;
    }

    public List<WorkDetail> getWorks() {
        return works;
    }

}
