package com.solberix.api.criterion.condition;

import com.solberix.api.criterion.projection.Projection;

/**
 * A single condition on one projection.
 */
public interface FieldCondition extends SingleCondition {

    Projection getProjection();

    <T> T accept(FieldConditionVisitor<T> visitor);
}
