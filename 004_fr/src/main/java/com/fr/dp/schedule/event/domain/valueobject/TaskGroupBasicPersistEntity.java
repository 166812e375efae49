package com.fr.dp.schedule.event.domain.valueobject;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * Basic row of a task group of an event schedule plan: name and the judgement that decides when the group counts as done.
 */
@Entity
@Table(name = "fine_dp_task_group")
public class TaskGroupBasicPersistEntity extends BaseEntity {

    private static final long serialVersionUID = 148390026580931317L;

    @Column(name = "judgement", length = 1024 * 1024 * 16)
    private String judgement;

    @Column(name = "name")
    private String name;

    @Column(name = "plan_id")
    private String planId;

    public TaskGroupBasicPersistEntity() {
    }

    public String getJudgement() {
        return judgement;
    }

    public void setJudgement(String judgement) {
        this.judgement = judgement;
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
}
