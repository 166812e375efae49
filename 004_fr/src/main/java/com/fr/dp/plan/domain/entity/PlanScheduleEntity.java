/*
 * Domain model that pairs a plan's details with a schedule rule and an optional add time. It is
 * built either from an incoming DTO or from a stored row. In both paths ScheduleType.valueOf is
 * given the stored or sent type name and picks the builder, which then creates the concrete
 * ScheduleRule from the rule data.
 */
package com.fr.dp.plan.domain.entity;

import com.fr.dp.plan.domain.dataobject.PlanSchedulePersistEntity;
import com.fr.dp.plan.domain.valueobject.ScheduleType;
import com.fr.dp.plan.interfaces.dto.PlanScheduleDTO;
import com.fr.dp.plan.interfaces.dto.ScheduleRuleDTO;
import com.fr.dp.schedule.interfaces.ScheduleRule;
import com.fr.dp.util.JsonUtil;

public class PlanScheduleEntity {
    private PlanDetail planDetail;
    private ScheduleRule scheduleRule;
    private String addTime;

    public PlanScheduleEntity(PlanDetail planDetail, ScheduleRule scheduleRule) {
        this.planDetail = planDetail;
        this.scheduleRule = scheduleRule;
    }

    public PlanScheduleEntity(PlanDetail planDetail, ScheduleRule scheduleRule, String addTime) {
        this(planDetail, scheduleRule);
        this.addTime = addTime;
    }

    public PlanDetail getPlanDetail() {
        return planDetail;
    }

    public void setPlanDetail(PlanDetail planDetail) {
        this.planDetail = planDetail;
    }

    public ScheduleRule getScheduleRule() {
        return scheduleRule;
    }

    public void setScheduleRule(ScheduleRule scheduleRule) {
        this.scheduleRule = scheduleRule;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    /**
     * Builds from a request DTO. The rule DTO's type string picks the ScheduleType that turns that
     * same DTO into a rule. No add time is set here, so getAddTime returns null for entities made
     * this way.
     */
    public static PlanScheduleEntity of(PlanScheduleDTO planScheduleDTO) {
        ScheduleRuleDTO ruleDTO = planScheduleDTO.getSchedule();
        return new PlanScheduleEntity(planScheduleDTO.getPlanDetail(), ScheduleType.valueOf(ruleDTO.getType()).of(ruleDTO));
    }

    /**
     * A null row gives a null entity. Otherwise the plan details are parsed from the row's JSON
     * text, the schedule is rebuilt from the stored type name and schedule data, and the stored
     * add time is carried over.
     */
    public static PlanScheduleEntity of(PlanSchedulePersistEntity persistEntity) {
        if (persistEntity == null) {
            return null;
        }
        ScheduleRule scheduleRule = ScheduleType.valueOf(persistEntity.getScheduleType()).of(persistEntity.getSchedule());
        return new PlanScheduleEntity(JsonUtil.parseToObject(persistEntity.getPlanDetail(), PlanDetail.class), scheduleRule, persistEntity.getAddTime());
    }
}
