/*
 * Decides whether a cross-table criteria must stay off the pull-down path: it is true as soon as
 * any registered check matches one of the criteria's summaries. The checks are registered in a
 * fixed list by the constructor. The multi-table-calculation check always applies. The all/group
 * aggregate check and the total check apply only when bit 4 of the system pull-down mode is set. A
 * null summary list is treated as empty, so every check then returns false.
 */
package com.solberix.adapt.route.cross;

import com.solberix.adapt.route.utils.PolarsPullDownUtils;
import com.solberix.config.SystemConfigManager;
import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalFunction;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.impl.criteria.order.DimensionGistHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionMeasureHyperOrder;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class PolarsPullDownCrossTableCalSpecialForbiddenRule implements Predicate<HyperCriteria> {
    /**
     * Registered checks. getInstance builds a new instance each call, so this list is never shared
     * between callers.
     */
    private final List<Predicate<HyperCriteria>> list = new ArrayList<>();

    private PolarsPullDownCrossTableCalSpecialForbiddenRule() {
        list.add(this::dimensionPercent);
        list.add(this::allValue);
        list.add(this::total);
    }

    public static PolarsPullDownCrossTableCalSpecialForbiddenRule getInstance() {
        return new PolarsPullDownCrossTableCalSpecialForbiddenRule();
    }


    @Override
    public boolean test(HyperCriteria criteria) {
        // Stops at the first check that returns true; with no summaries every check returns false.
        return list.stream().anyMatch(d -> d.test(criteria));
    }

    // bit 4 of the pull-down mode switches these table calculations off
    private boolean allValue(HyperCriteria criteria) {
        // Worked values: mode 16 gives 16 >> 4 = 1 and 1 % 2 = 1, so the check is on; mode 8 gives
        // 0, so it is off; mode 48 gives 3 % 2 = 1, so it is on.
        return ((SystemConfigManager.getSystemConfig().getPolarsPullDownMode() >> 4) % 2) == 1
                && CollectionUtils.ensureNotNull(criteria.getSummaries()).stream().anyMatch(summary ->
                PolarsPullDownUtils.matchTableCal(summary,
                        s -> CollectionUtils.list(
                                BITableCalFunction.ALL_SUM,
                                BITableCalFunction.ALL_AVG,
                                BITableCalFunction.ALL_MAX,
                                BITableCalFunction.ALL_MIN,
                                BITableCalFunction.GROUP_SUM,
                                BITableCalFunction.GROUP_AVG,
                                BITableCalFunction.GROUP_MAX,
                                BITableCalFunction.GROUP_MIN
                        ).contains(s.getTableCalFunction())));
    }

    /**
     * Uses the same bit-4 gate as allValue, but matches only TOTAL and GROUP_TOTAL table
     * calculations.
     */
    private boolean total(HyperCriteria criteria) {
        return ((SystemConfigManager.getSystemConfig().getPolarsPullDownMode() >> 4) % 2) == 1
                && CollectionUtils.ensureNotNull(criteria.getSummaries()).stream().anyMatch(summary ->
                PolarsPullDownUtils.matchTableCal(summary,
                        s -> CollectionUtils.list(
                                BITableCalFunction.GROUP_TOTAL,
                                BITableCalFunction.TOTAL).contains(s.getTableCalFunction())));
    }

    /**
     * True only when one summary is a TOTAL or GROUP_TOTAL table calculation, some order is a gist
     * or measure dimension order, and header filters are present. All three must hold together,
     * and there is no mode-bit gate. Unlike summaries, orders and the filter context are read
     * without a null guard.
     */
    private boolean totalAndTargetSortAndMeasureCondition(HyperCriteria criteria) {
        return CollectionUtils.ensureNotNull(criteria.getSummaries()).stream().anyMatch(summary ->
                PolarsPullDownUtils.matchTableCal(summary, s ->
                        CollectionUtils.list(BITableCalFunction.GROUP_TOTAL, BITableCalFunction.TOTAL).contains(s.getTableCalFunction()))
                        && criteria.getOrders().stream().anyMatch(o -> o instanceof DimensionGistHyperOrder || o instanceof DimensionMeasureHyperOrder)
                        && CollectionUtils.isNotEmpty(criteria.getFilterContext().getHeaderFilters()));
    }

    /**
     * Matches whenever any summary satisfies PolarsPullDownUtils.hasTableMultiCal, whatever the
     * pull-down mode.
     */
    private boolean dimensionPercent(HyperCriteria criteria) {
        return CollectionUtils.ensureNotNull(criteria.getSummaries()).stream().anyMatch(
                PolarsPullDownUtils::hasTableMultiCal
        );
    }


}
