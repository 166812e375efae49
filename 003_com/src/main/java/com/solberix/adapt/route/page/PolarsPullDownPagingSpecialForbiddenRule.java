/*
 * Decides whether a query must be kept off pull-down paging. Several independent rules are
 * registered in a list, and the query is forbidden as soon as any one of them matches. Most rules
 * compare the group show size with the dimension count; equal counts are treated as every
 * dimension shown and unequal counts as some dimensions collapsed.
 */
package com.solberix.adapt.route.page;

import com.solberix.adapt.route.utils.PolarsPullDownUtils;
import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalFunction;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.order.HyperOrderType;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.impl.criteria.order.DimensionHyperOrder;
import com.solberix.selector.impl.criteria.summary.MetricHyperSummary;
import com.solberix.selector.translator.helper.ModelHelper;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class PolarsPullDownPagingSpecialForbiddenRule implements Predicate<HyperCriteria> {

    /**
     * Rules are checked in the order they are added, and anyMatch stops at the first true.
     */
    private final List<Predicate<HyperCriteria>> list = new ArrayList<>();

    private PolarsPullDownPagingSpecialForbiddenRule() {
        list.add(this::dimensionTopOrDimensionMeasureCondition);
        list.add(this::measureCondition);
        list.add(this::anyNotAutoSummary);
        list.add(this::dimensionPercent);
        list.add(this::modelAndNotAllExpander);
        list.add(this::aggDimensionAndNotAllExpander);
        list.add(this::totalAndSortAndTotal);
    }

    public static PolarsPullDownPagingSpecialForbiddenRule getInstance() {
        // A new instance and rule list is built on each call; nothing is cached.
        return new PolarsPullDownPagingSpecialForbiddenRule();
    }

    @Override
    public boolean test(HyperCriteria hyperCriteria) {
        return list.stream().anyMatch(p -> p.test(hyperCriteria));
    }

    private boolean dimensionTopOrDimensionMeasureCondition(HyperCriteria hyperCriteria) {
        // Applies only when summaries exist and the group show size equals the dimension count.
        return CollectionUtils.isNotEmpty(hyperCriteria.getSummaries()) && PolarsPullDownUtils.getGroupShowSize(hyperCriteria) == hyperCriteria.getDimensions().size() && PolarsPullDownUtils.hasDimensionTopOrDimensionMeasureCondition(hyperCriteria);
    }

    private boolean measureCondition(HyperCriteria hyperCriteria) {
        // When the counts are equal, header filters forbid paging; otherwise table-calculation
        // filters do.
        if (PolarsPullDownUtils.getGroupShowSize(hyperCriteria) == hyperCriteria.getDimensions().size()) {
            return CollectionUtils.isNotEmpty(hyperCriteria.getFilterContext().getHeaderFilters());
        } else {
            return CollectionUtils.isNotEmpty(hyperCriteria.getFilterContext().getTableCalFilters());
        }
    }

    private boolean dimensionPercent(HyperCriteria hyperCriteria) {
        return CollectionUtils.ensureNotNull(hyperCriteria.getSummaries()).stream().anyMatch(PolarsPullDownUtils::hasTableMultiCal);
    }

    private boolean totalAndSortAndTotal(HyperCriteria hyperCriteria) {
        // Matches when any summary has a group-total or total table calculation.
        boolean total = CollectionUtils.ensureNotNull(hyperCriteria.getSummaries()).stream().anyMatch(summary -> PolarsPullDownUtils.matchTableCal(summary, s -> CollectionUtils.list(BITableCalFunction.GROUP_TOTAL, BITableCalFunction.TOTAL).contains(s.getTableCalFunction())));
        // An empty order list also counts as all ascending, because allMatch is true for no
        // elements.
        boolean allSortAsc = hyperCriteria.getOrders().stream().allMatch(o -> o instanceof DimensionHyperOrder && o.getType().equals(HyperOrderType.ASC));
        boolean hasToTal = PolarsPullDownUtils.getGroupShowSize(hyperCriteria) != hyperCriteria.getDimensions().size() || PolarsPullDownUtils.onlyTotalSum(hyperCriteria);
        // Forbidden only when there is a total calculation, some order is not an ascending
        // dimension order, and totals are present through collapsed groups or a sum-only total.
        return total && !allSortAsc && hasToTal;
    }

    private boolean aggDimensionAndNotAllExpander(HyperCriteria hyperCriteria) {
        // An aggregated dimension blocks paging only while some dimensions are collapsed.
        return PolarsPullDownUtils.getGroupShowSize(hyperCriteria) != hyperCriteria.getDimensions().size() && hyperCriteria.getDimensions().stream().anyMatch(DimensionHelper::isAgg);
    }

    private boolean modelAndNotAllExpander(HyperCriteria hyperCriteria) {
        // A model table blocks paging only while some dimensions are collapsed.
        return PolarsPullDownUtils.getGroupShowSize(hyperCriteria) != hyperCriteria.getDimensions().size() && ModelHelper.hasModel(hyperCriteria.getTable());
    }

    private boolean anyNotAutoSummary(HyperCriteria hyperCriteria) {
        // Forbidden when any shown summary is a metric summary.
        return CollectionUtils.isNotEmpty(hyperCriteria.getSummaries()) && CollectionUtils.ensureNotNull(hyperCriteria.getSummaries()).stream().anyMatch(s -> s.getProperty().isShowMetric() && s instanceof MetricHyperSummary);
    }
}
