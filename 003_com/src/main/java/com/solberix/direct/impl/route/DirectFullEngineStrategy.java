/*
 * A strategy for HyperCriteria that matches only when none of its reverse strategies match. The
 * reverse list holds one check, which is true when any header filter is a measure condition. So
 * criteria with a measure condition among the header filters are rejected, while criteria whose
 * header filters are all dimension conditions, or empty, match.
 */
package com.solberix.direct.impl.route;

import com.solberix.procedure.routing.Strategy;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.condition.HyperDimensionCondition;
import com.solberix.selector.api.hyper.condition.HyperMeasureCondition;
import com.solberix.selector.helper.visitor.AbstractHyperConditionVisitor;

import java.util.ArrayList;
import java.util.List;

public class DirectFullEngineStrategy implements Strategy<HyperCriteria> {
    private final List<Strategy<HyperCriteria>> reverseStrategyList = new ArrayList<>();

    public DirectFullEngineStrategy() {
        // Each check in this list that returns true makes match return false.
        reverseStrategyList.add(this::dimensionFilterInHeaderFilters);
    }

    @Override
    public boolean match(HyperCriteria criteria) {
        return reverseStrategyList.stream().noneMatch(s -> s.match(criteria));
    }

    private boolean dimensionFilterInHeaderFilters(HyperCriteria criteria) {
        // Measure conditions return true and dimension conditions return false, so only a measure
        // condition makes anyMatch succeed.
        return criteria.getFilterContext().getHeaderFilters().stream().anyMatch(c -> c.accept(new AbstractHyperConditionVisitor<Boolean>() {
            @Override
            protected Boolean visitMeasure(HyperMeasureCondition condition) {
                return true;
            }

            @Override
            protected Boolean visitDimension(HyperDimensionCondition condition) {
                return false;
            }
        }));
    }

}
