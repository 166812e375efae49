/*
 * Double-dispatch target for six concrete condition classes, four on dimensions and two on
 * measures. The two narrower visitors in this package give throwing defaults for the kinds they
 * reject.
 */
package com.solberix.selector.api.hyper.condition;

import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionFormulaCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionRelySummaryCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseMeasureCondition;
import com.solberix.selector.impl.criteria.condition.HyperDimensionCombinedCondition;
import com.solberix.selector.impl.criteria.condition.HyperMeasureCombinedCondition;

public interface HyperConditionVisitor<T> {
    /**
     * No overload takes HyperCondition itself, so a call compiles only when its argument is typed
     * as one of these concrete classes.
     */
    T visit(HyperBaseDimensionCondition condition);

    T visit(HyperBaseDimensionRelySummaryCondition condition);

    T visit(HyperBaseDimensionFormulaCondition condition);

    T visit(HyperBaseMeasureCondition condition);

    T visit(HyperDimensionCombinedCondition condition);

    T visit(HyperMeasureCombinedCondition condition);
}
