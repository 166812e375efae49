package com.solberix.api.datamodel.circle;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.base.driver.DefaultDriverTypes;
import com.solberix.base.driver.DriverType;
import com.solberix.impl.operator.circle.CircleInfo;
import com.fr.stable.AssistUtils;

/**
 * An entity whose rows are the levels of a parent-child hierarchy built in memory from a child
 * entity. Such an entity cannot be streamed, since the whole hierarchy is needed first.
 */
public abstract class AbstractCircleEntity implements Entity {
    protected final Entity childEntity;
    protected final CircleInfo context;

    protected AbstractCircleEntity(Entity childEntity, CircleInfo context) {
        this.childEntity = childEntity;
        this.context = context;
    }

    public CircleInfo getContext() {
        return context;
    }

    @Override
    public DriverType getEntityType() {
        return DefaultDriverTypes.CIRCLE;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AbstractCircleEntity
                && getClass() == o.getClass()
                && AssistUtils.equals(childEntity, ((AbstractCircleEntity) o).childEntity)
                && AssistUtils.equals(context, ((AbstractCircleEntity) o).context);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(childEntity, context);
    }
}
