package com.fr.schedule.base.entity;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.MappedSuperclass;

/**
 * A stored row of the schedule module; each turns back into the bean it was written from.
 */
@MappedSuperclass
public abstract class AbstractScheduleEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    public AbstractScheduleEntity() {
    }

    public AbstractScheduleEntity(String id) {
        super(id);
    }

    /**
     * @return the bean this row stands for
     */
    public abstract Object createBean();
}
