/*
 * Walks a hyper condition tree and keeps only its measure conditions, recasting each as a
 * dimension condition that relies on its summary over the given dimension list. Dimension
 * conditions, and measure conditions whose summary HyperTools reports as having a table-calc part,
 * map to null. Combined measure conditions recurse into their children, drop the null results and
 * keep their and/or flag.
 */
package com.solberix.adapt.route.utils;

import com.solberix.direct.impl.hyper.HyperTools;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.condition.HyperConditionFactory;
import com.solberix.selector.api.hyper.condition.HyperConditionVisitor;
import com.solberix.selector.api.hyper.condition.HyperDimensionCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionFormulaCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionRelySummaryCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseMeasureCondition;
import com.solberix.selector.impl.criteria.condition.HyperDimensionCombinedCondition;
import com.solberix.selector.impl.criteria.condition.HyperMeasureCombinedCondition;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class MeasureToDimensionMeasureFilterVisitor implements HyperConditionVisitor<HyperDimensionCondition> {
    private final List<Dimension> dimensionList;

    public MeasureToDimensionMeasureFilterVisitor(List<Dimension> dimensionList) {
        this.dimensionList = dimensionList;
    }

    @Override
    public HyperDimensionCondition visit(HyperBaseDimensionCondition condition) {
        return null;
    }

    @Override
    public HyperDimensionCondition visit(HyperBaseDimensionRelySummaryCondition condition) {
        return null;
    }

    @Override
    public HyperDimensionCondition visit(HyperBaseDimensionFormulaCondition condition) {
        return null;
    }

    @Override
    public HyperDimensionCondition visit(HyperBaseMeasureCondition condition) {
        // Measures with a table-calc summary cannot be recast and are dropped.
        if (HyperTools.hasTabCalSummary(condition.getHyperSummary())) {
            return null;
        }
        // Same summary and condition, now tied to dimensionList.
        return HyperConditionFactory.dimensionRelySummary(dimensionList, condition.getHyperSummary(), condition.getCondition());
    }

    @Override
    public HyperDimensionCondition visit(HyperDimensionCombinedCondition condition) {
        // Combined dimension conditions are dropped whole, children included.
        return null;
    }

    @Override
    public HyperDimensionCondition visit(HyperMeasureCombinedCondition condition) {
        // Example: an AND of a plain measure filter and a table-calc one yields an AND holding one
        // condition; if every child is dropped the result is an empty combined condition, not
        // null.
        List<HyperDimensionCondition> list = condition.getHyperConditions().stream().map(hyperCondition -> hyperCondition.accept(this)).filter(Objects::nonNull).collect(Collectors.toList());
        return new HyperDimensionCombinedCondition(condition.isAnd(), list);
    }
}
