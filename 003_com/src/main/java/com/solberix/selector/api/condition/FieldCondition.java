/*
 * Single condition bound to one dimension, with an extra accept that dispatches on the concrete
 * field-condition kind.
 */
package com.solberix.selector.api.condition;

import com.solberix.selector.api.dimension.Dimension;

public interface FieldCondition extends SingleCondition {
    Dimension getDimension();
    <T> T accept(FieldConditionVisitor<T> visitor);
}
