/*
 * A JPA join entity recording which work item belongs to which plan, stored in fine_dp_plan_work.
 * It has a combined index named key on plan_id and work_id. Each association gets its own random
 * UUID id. All three columns are non-null.
 */
package com.fr.dp.plan.domain.dataobject;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Index;
import com.fr.third.javax.persistence.Table;

import java.util.UUID;

@Entity
@Table(name = "fine_dp_plan_work",
        indexes = @Index(name = "key", columnList = "plan_id,work_id")
)
public class PlanWorkPersistEntity extends BaseEntity {
    @Column(name = "plan_id", nullable = false)
    private String planId;

    @Column(name = "work_id", nullable = false)
    private String workId;

    @Column(name = "work_type", nullable = false)
    private String workType;

    public PlanWorkPersistEntity() {
    }

    /**
     * The task parameters map to workId and workType, and a new random UUID is assigned as the id.
     */
    public PlanWorkPersistEntity(String planId, String taskId, String taskType) {
        this.setId(UUID.randomUUID().toString());
        this.planId = planId;
        this.workId = taskId;
        this.workType = taskType;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }
}
