/*
 * Carries a plan, its schedule rule and the set of work ids attached to it, plus a flag saying
 * whether that work set changed. For permission checks it reports the attached works followed by
 * the rule's associated works.
 */
package com.fr.dp.plan.interfaces.dto;

import com.fr.dp.auth.domain.entities.MultiAuthEntity;
import com.fr.dp.plan.domain.entity.PlanDetail;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SchedulePlanDTO implements MultiAuthEntity {
    private PlanDetail planDetail;
    private ScheduleRuleDTO schedule;
    private Set<String> works;
    private boolean worksChanged;

    public SchedulePlanDTO() {
    }

    /**
     * This constructor marks the works as changed. The no-argument constructor leaves worksChanged
     * at false, the default value of a boolean field.
     */
    public SchedulePlanDTO(PlanDetail planDetail,
                           ScheduleRuleDTO schedule,
                           Set<String> works) {
        this(planDetail, schedule, works, true);
    }

    public SchedulePlanDTO(PlanDetail planDetail,
                           ScheduleRuleDTO schedule,
                           Set<String> works,
                           boolean worksChanged) {
        this.planDetail = planDetail;
        this.schedule = schedule;
        this.works = works;
        this.worksChanged = worksChanged;
    }

    public PlanDetail getPlanDetail() {
        return planDetail;
    }

    public void setPlanDetail(PlanDetail planDetail) {
        this.planDetail = planDetail;
    }

    public ScheduleRuleDTO getSchedule() {
        return schedule;
    }

    public void setSchedule(ScheduleRuleDTO schedule) {
        this.schedule = schedule;
    }

    public Set<String> getWorks() {
        return works;
    }

    public void setWorks(Set<String> works) {
        this.works = works;
    }

    public boolean isWorksChanged() {
        return worksChanged;
    }

    public void setWorksChanged(boolean worksChanged) {
        this.worksChanged = worksChanged;
    }

    @JsonIgnore
    @Override
    public List<String> getMultiAuthIds() {
        List<String> authIds = new ArrayList<>();
        authIds.addAll(works);
        authIds.addAll(schedule.getAssociatedWorks());
        return authIds;
    }
}
