/*
 * Pairs a plan with its schedule rule for list views, along with an add time and an edit flag.
 * SortedDTO sorts these entries by the add time or by the rule's next run time. For permission
 * checks, only the rule's associated works are reported, so a plan on a time rule yields an empty
 * id list. Equality and hashing use the plan alone.
 */
package com.fr.dp.plan.interfaces.dto;

import com.fr.dp.auth.domain.entities.MultiAuthEntity;
import com.fr.dp.plan.domain.entity.PlanDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PlanScheduleDTO implements MultiAuthEntity {
    /**
     * 计划
     */
    private PlanDetail planDetail;

    /**
     * 定时规则
     */
    private ScheduleRuleDTO schedule;

    /**
     * 添加时间
     */
    private String addTime;

    /**
     * 是否有编辑、删除权限
     */
    private boolean edit = true;

    /**
     * edit keeps its default of true unless the four-argument constructor or setEdit changes it.
     */
    public PlanScheduleDTO() {
    }

    public PlanScheduleDTO(PlanDetail planDetail, ScheduleRuleDTO schedule) {
        this.planDetail = planDetail;
        this.schedule = schedule;
    }

    public PlanScheduleDTO(PlanDetail planDetail, ScheduleRuleDTO schedule, String addTime) {
        this(planDetail, schedule);
        this.addTime = addTime;
    }

    public PlanScheduleDTO(PlanDetail planDetail, ScheduleRuleDTO schedule, String addTime, boolean edit) {
        this(planDetail, schedule, addTime);
        this.edit = edit;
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

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }


    /**
     * Ids come only from the schedule, so schedule must be non-null: an event rule with tasks {a,
     * b} gives [a, b], and a time rule gives [].
     */
    @Override
    public List<String> getMultiAuthIds() {
        return new ArrayList<>(schedule.getAssociatedWorks());
    }

    /**
     * Only planDetail is compared, and it must be non-null here, so two entries for the same plan
     * with different rules or add times are equal and collapse into one entry in a hash set.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PlanScheduleDTO that = (PlanScheduleDTO) o;
        return planDetail.equals(that.planDetail);
    }

    /**
     * Hashes the same single field that equals compares, which keeps the two consistent.
     */
    @Override
    public int hashCode() {

        return Objects.hash(planDetail);
    }

}
