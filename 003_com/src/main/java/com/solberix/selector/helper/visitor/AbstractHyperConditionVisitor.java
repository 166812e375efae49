/*
 * Sorts the six concrete hyper condition kinds into two groups, so a subclass writes two methods
 * instead of one per kind. The three base dimension kinds and the combined dimension condition go
 * to visitDimension; the base measure and combined measure conditions go to visitMeasure.
 */
package com.solberix.selector.helper.visitor;

import com.solberix.selector.api.hyper.condition.HyperConditionVisitor;
import com.solberix.selector.api.hyper.condition.HyperDimensionCondition;
import com.solberix.selector.api.hyper.condition.HyperMeasureCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionFormulaCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionRelySummaryCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseMeasureCondition;
import com.solberix.selector.impl.criteria.condition.HyperDimensionCombinedCondition;
import com.solberix.selector.impl.criteria.condition.HyperMeasureCombinedCondition;

public abstract class AbstractHyperConditionVisitor<T> implements HyperConditionVisitor<T> {
    @Override
    public T visit(HyperBaseDimensionCondition condition) {
        return visitDimension(condition);
    }

    @Override
    public T visit(HyperBaseDimensionRelySummaryCondition condition) {
        return visitDimension(condition);
    }

    @Override
    public T visit(HyperBaseDimensionFormulaCondition condition) {
        return visitDimension(condition);
    }

    @Override
    public T visit(HyperBaseMeasureCondition condition) {
        return visitMeasure(condition);
    }

    @Override
    public T visit(HyperDimensionCombinedCondition condition) {
        return visitDimension(condition);
    }

    @Override
    public T visit(HyperMeasureCombinedCondition condition) {
        return visitMeasure(condition);
    }

    /**
     * Receives both measure-side kinds; a subclass that must tell base from combined apart
     * overrides the specific visit instead.
     */
    protected abstract T visitMeasure(HyperMeasureCondition measureCondition);

    /**
     * Receives the four dimension-side kinds, rely-summary and formula conditions included.
     */
    protected abstract T visitDimension(HyperDimensionCondition dimensionCondition);
}
