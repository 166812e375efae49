/*
 * A JPA entity linking one plan to one schedule rule, stored in fine_dp_plan_schedule and indexed
 * by plan_id. It keeps JSON snapshots of both the plan detail and the schedule rule, along with
 * the rule's id and type name. The static factory of builds a row from the domain objects with a
 * new random id. Every column is declared non-null.
 */
package com.fr.dp.plan.domain.dataobject;

import com.fr.dp.plan.domain.entity.PlanDetail;
import com.fr.dp.schedule.interfaces.ScheduleRule;
import com.fr.dp.util.JsonUtil;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Index;
import com.fr.third.javax.persistence.Table;

import java.util.UUID;

@Entity
@Table(name = "fine_dp_plan_schedule",
        indexes = @Index(name = "plan_id_index", columnList = "plan_id"))
public class PlanSchedulePersistEntity extends BaseEntity {
    @Column(name = "plan_id", nullable = false)
    private String planId;

    /**
     * The plan detail JSON is capped at 4000 characters by this column length, unlike the schedule
     * column.
     */
    @Column(name = "plan_detail", nullable = false, length = 4000)
    private String planDetail;

    @Column(name = "schedule_id", nullable = false)
    private String scheduleId;

    /**
     * The schedule column holds the full schedule rule as JSON, so it is sized for very large
     * text.
     */
    @Column(name = "schedule", nullable = false, length = 16777216)
    private String schedule;

    /**
     * The schedule type is stored as the enum constant's name() string, so renaming an enum
     * constant breaks matching against existing rows.
     */
    @Column(name = "schedule_type", nullable = false)
    private String scheduleType;

    /**
     * The add time is stored exactly as the caller's string; no format is enforced here.
     */
    @Column(name = "add_time", nullable = false)
    private String addTime;

    public PlanSchedulePersistEntity() {
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanDetail() {
        return planDetail;
    }

    public void setPlanDetail(String planDetail) {
        this.planDetail = planDetail;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public String getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(String scheduleType) {
        this.scheduleType = scheduleType;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    /**
     * Each call assigns a new random UUID as the row id. Calling it twice with the same plan and
     * rule therefore produces two distinct rows with equal planId and scheduleId.
     */
    public static PlanSchedulePersistEntity of(PlanDetail planDetail, ScheduleRule scheduleRule, String addTime) {
        PlanSchedulePersistEntity planSchedulePersistEntity = new PlanSchedulePersistEntity();
        planSchedulePersistEntity.setId(UUID.randomUUID().toString());
        String planId = planDetail.getId();
        planSchedulePersistEntity.setPlanId(planId);
        // The plan detail is serialized whole with JsonUtil; plan_id duplicates its id so rows can
        // be found through the index without parsing JSON.
        planSchedulePersistEntity.setPlanDetail(JsonUtil.toJsonString(planDetail));
        planSchedulePersistEntity.setScheduleId(scheduleRule.getId());
        planSchedulePersistEntity.setScheduleType(scheduleRule.getType().name());
        planSchedulePersistEntity.setSchedule(JsonUtil.toJsonString(scheduleRule));
        planSchedulePersistEntity.setAddTime(addTime);
        return planSchedulePersistEntity;
    }
}
