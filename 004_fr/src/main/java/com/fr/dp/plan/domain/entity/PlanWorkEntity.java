/*
 * Domain model linking a plan id to one work, given as a WorkDetail of work id and WorkType, with
 * a factory that rebuilds the link from its persisted row.
 */
package com.fr.dp.plan.domain.entity;

import com.fr.dp.config.type.WorkType;
import com.fr.dp.plan.domain.dataobject.PlanWorkPersistEntity;

public class PlanWorkEntity {
    private String planId;
    private WorkDetail workDetail;

    public PlanWorkEntity(String planId, WorkDetail workDetail) {
        this.planId = planId;
        this.workDetail = workDetail;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public WorkDetail getWorkDetail() {
        return workDetail;
    }

    public void setWorkDetail(WorkDetail workDetail) {
        this.workDetail = workDetail;
    }

    /**
     * A null row gives null. Otherwise the stored work type string is turned back into a WorkType
     * constant by name, together with the stored work id.
     */
    public static PlanWorkEntity of(PlanWorkPersistEntity persistEntity) {
        if (persistEntity == null) {
            return null;
        }
        return new PlanWorkEntity(persistEntity.getPlanId(), new WorkDetail(persistEntity.getWorkId(), WorkType.valueOf(persistEntity.getWorkType())));
    }
}
