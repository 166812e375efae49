/*
 * Measure counterpart of the dimension visitor. The four dimension condition classes get throwing
 * defaults, so implementers write only the HyperBaseMeasureCondition and
 * HyperMeasureCombinedCondition overloads.
 */
package com.solberix.selector.api.hyper.condition;

import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionFormulaCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionRelySummaryCondition;
import com.solberix.selector.impl.criteria.condition.HyperDimensionCombinedCondition;

public interface HyperMeasureConditionVisitor<T> extends HyperConditionVisitor<T> {
    /**
     * Each default throws UnsupportedOperationException naming the rejected class. A dimension
     * condition that reaches a measure visitor therefore fails at the visit call instead of being
     * skipped silently.
     */
    default T visit(HyperBaseDimensionFormulaCondition condition) {
        throw new UnsupportedOperationException("HyperMeasureConditionVisitor unSupport HyperBaseDimensionFormulaCondition!");
    }

    default T visit(HyperBaseDimensionCondition condition) {
        throw new UnsupportedOperationException("HyperMeasureConditionVisitor unSupport HyperBaseDimensionCondition!");
    }

    default T visit(HyperBaseDimensionRelySummaryCondition condition) {
        throw new UnsupportedOperationException("HyperMeasureConditionVisitor unSupport HyperBaseDimensionRelySummaryCondition!");
    }

    default T visit(HyperDimensionCombinedCondition condition) {
        throw new UnsupportedOperationException("HyperMeasureConditionVisitor unSupport HyperDimensionCombinedCondition!");
    }
}
