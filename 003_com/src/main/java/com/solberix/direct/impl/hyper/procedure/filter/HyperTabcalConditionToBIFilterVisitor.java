/*
 * Converts a table-calculation condition into a BIFilter evaluated against a cross tab. Only
 * measure conditions are supported. A base measure condition delegates its inner condition to a
 * TableCalConditionToBIFilterVisitor built with its hyper summary, the criteria and the cross tab.
 * A measure combination converts each child with this same visitor and joins the results with AND
 * or OR. Every dimension condition type throws UnsupportedOperationException.
 */
package com.solberix.direct.impl.hyper.procedure.filter;

import com.solberix.api.model.CrossTab;
import com.solberix.direct.impl.hyper.procedure.filter.strategy.TableCalConditionToBIFilterVisitor;
import com.solberix.direct.impl.tree.filter.BIFilter;
import com.solberix.direct.impl.tree.filter.BaseBIFilters;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.condition.HyperConditionVisitor;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionFormulaCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionRelySummaryCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseMeasureCondition;
import com.solberix.selector.impl.criteria.condition.HyperDimensionCombinedCondition;
import com.solberix.selector.impl.criteria.condition.HyperMeasureCombinedCondition;

import java.util.List;
import java.util.stream.Collectors;

public class HyperTabcalConditionToBIFilterVisitor implements HyperConditionVisitor<BIFilter> {
    /**
     * Set once in the constructor and passed into each inner visitor this class creates.
     */
    private HyperCriteria criteria;
    private CrossTab crossTab;

    public HyperTabcalConditionToBIFilterVisitor(HyperCriteria criteria, CrossTab crossTab) {
        this.criteria = criteria;
        this.crossTab = crossTab;
    }

    @Override
    public BIFilter visit(HyperBaseDimensionCondition condition) {
        // Dimension conditions have no cross-tab conversion here, so the exception propagates to
        // whoever called accept.
        throw new UnsupportedOperationException();
    }

    @Override
    public BIFilter visit(HyperBaseDimensionRelySummaryCondition condition) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BIFilter visit(HyperBaseDimensionFormulaCondition condition) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BIFilter visit(HyperBaseMeasureCondition condition) {
        // The hyper summary comes from this condition, and the inner condition is the one actually
        // converted.
        return condition.getCondition().accept(new TableCalConditionToBIFilterVisitor(condition.getHyperSummary(), criteria, crossTab, true));
    }

    @Override
    public BIFilter visit(HyperDimensionCombinedCondition condition) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BIFilter visit(HyperMeasureCombinedCondition condition) {
        // accept(this) recurses, so nested measure combinations build a tree of AND/OR filters,
        // and a dimension child anywhere inside throws. Example: A and (B or C) yields and([A,
        // or([B, C], -1)], -1).
        List<BIFilter> biFilters = condition.getHyperConditions().stream().map(hyperCondition -> hyperCondition.accept(this)).collect(Collectors.toList());
        return condition.isAnd() ? BaseBIFilters.and(biFilters, -1) : BaseBIFilters.or(biFilters, -1);
    }
}
