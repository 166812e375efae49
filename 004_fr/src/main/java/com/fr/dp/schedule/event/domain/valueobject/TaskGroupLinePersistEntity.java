/*
 * Persistent row of one directed line in a plan's group graph. It is tied to the plan by planId so
 * all lines of a plan can be found together, and TaskGroupLineDTO carries the same from, to and
 * plan ids.
 */
package com.fr.dp.schedule.event.domain.valueobject;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * A line between two task groups of an event schedule plan, from one group to the next.
 */
@Entity
@Table(name = "fine_dp_task_group_line")
public class TaskGroupLinePersistEntity extends BaseEntity {

    private static final long serialVersionUID = 613695519721981767L;

    /**
     * Holds the downstream group's id, while fromId below holds the upstream one.
     */
    @Column(name = "to_id")
    private String toId;

    @Column(name = "plan_id")
    private String planId;

    @Column(name = "from_id")
    private String fromId;

    public TaskGroupLinePersistEntity() {
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }
}
