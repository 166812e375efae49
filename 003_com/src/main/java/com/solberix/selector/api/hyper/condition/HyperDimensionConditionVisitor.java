/*
 * Visitor for dimension conditions. Its defaults throw UnsupportedOperationException for both
 * measure condition classes, so implementers write only the four dimension overloads, and a
 * measure condition that reaches it fails at run time.
 */
package com.solberix.selector.api.hyper.condition;

import com.solberix.selector.impl.criteria.condition.HyperBaseMeasureCondition;
import com.solberix.selector.impl.criteria.condition.HyperMeasureCombinedCondition;

public interface HyperDimensionConditionVisitor<T> extends HyperConditionVisitor<T> {
    default T visit(HyperMeasureCombinedCondition condition) {
        throw new UnsupportedOperationException("HyperDimensionConditionVisitor unSupport HyperBaseMeasureCondition!");
    }

    default T visit(HyperBaseMeasureCondition condition) {
        throw new UnsupportedOperationException("HyperDimensionConditionVisitor unSupport HyperBaseMeasureCondition!");
    }
}
