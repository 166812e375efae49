/*
 * Pairs a single work with the plan and schedule rule it belongs to, plus an add time and an edit
 * flag. For permission checks it reports the work's id followed by the rule's associated works.
 */
package com.fr.dp.plan.interfaces.dto;

import com.fr.dp.auth.domain.entities.MultiAuthEntity;
import com.fr.dp.plan.domain.entity.PlanDetail;
import com.fr.dp.plan.domain.entity.WorkDetail;

import java.util.ArrayList;
import java.util.List;

public class WorkPlanDTO implements MultiAuthEntity {

    /**
     * 作业
     */
    private WorkDetail workDetail;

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
     * Neither argument constructor sets edit, so it stays true until setEdit is called.
     */
    public WorkPlanDTO() {
    }

    public WorkPlanDTO(PlanDetail planDetail, ScheduleRuleDTO schedule, WorkDetail workDetail) {
        this.workDetail = workDetail;
        this.planDetail = planDetail;
        this.schedule = schedule;
    }

    /**
     * Sets the same three fields as the constructor above, then the add time.
     */
    public WorkPlanDTO(PlanDetail planDetail, ScheduleRuleDTO schedule, WorkDetail workDetail, String addTime) {
        this.workDetail = workDetail;
        this.planDetail = planDetail;
        this.schedule = schedule;
        this.addTime = addTime;
    }

    public WorkDetail getWorkDetail() {
        return workDetail;
    }

    public void setWorkDetail(WorkDetail workDetail) {
        this.workDetail = workDetail;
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
     * workDetail and schedule must be non-null. Work w with an event rule on {a, b} gives [w, a,
     * b], where the order of a and b follows the set. With a time rule it gives just [w].
     */
    @Override
    public List<String> getMultiAuthIds() {
        List<String> authIds = new ArrayList<>();
        authIds.add(workDetail.getId());
        authIds.addAll(schedule.getAssociatedWorks());
        return authIds;
    }

}
