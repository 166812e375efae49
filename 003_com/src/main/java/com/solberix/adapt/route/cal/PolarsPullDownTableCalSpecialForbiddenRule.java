/*
 * Decides whether a hyper query must be kept off the pull-down table-calculation route. test
 * returns true when any registered predicate matches. The constructor registers dimensionPercent,
 * which rejects queries whose summaries include a multi-level table calculation.
 */
package com.solberix.adapt.route.cal;

import com.solberix.adapt.route.utils.PolarsPullDownUtils;
import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalFunction;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.impl.criteria.order.DimensionCustomHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionGistHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionMeasureHyperOrder;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class PolarsPullDownTableCalSpecialForbiddenRule implements Predicate<HyperCriteria> {

    private final List<Predicate<HyperCriteria>> list = new ArrayList<>();

    private PolarsPullDownTableCalSpecialForbiddenRule() {
        this.list.add(this::dimensionPercent);
    }

    /**
     * Builds a new instance on every call, so the predicate list is rebuilt each time the strategy
     * is tested.
     */
    public static PolarsPullDownTableCalSpecialForbiddenRule getInstance() {
        return new PolarsPullDownTableCalSpecialForbiddenRule();
    }

    @Override
    public boolean test(HyperCriteria hyperCriteria) {
        // A true result means forbidden. The strategy negates it.
        return this.list.stream().anyMatch(p -> p.test(hyperCriteria));
    }

    private boolean dimensionPercent(HyperCriteria hyperCriteria) {
        // Summaries are passed through ensureNotNull before streaming, and a single matching
        // summary is enough to forbid the route.
        return CollectionUtils.ensureNotNull(hyperCriteria.getSummaries()).stream().anyMatch(PolarsPullDownUtils::hasTableMultiCal);
    }

    private boolean totalAndTargetSortAndMeasureFilters(HyperCriteria hyperCriteria) {
        return CollectionUtils.ensureNotNull(hyperCriteria.getSummaries()).stream().anyMatch(summary ->
                PolarsPullDownUtils.matchTableCal(summary, s -> CollectionUtils.list(BITableCalFunction.GROUP_TOTAL, BITableCalFunction.TOTAL).contains(s.getTableCalFunction())) && hyperCriteria.getOrders().stream().anyMatch(o -> o instanceof DimensionGistHyperOrder || o instanceof DimensionMeasureHyperOrder || o instanceof DimensionCustomHyperOrder) && CollectionUtils.isNotEmpty(hyperCriteria.getFilterContext().getHeaderFilters()));
    }

}
