/*
 * Counts distinct strings in a group by their dictionary index rather than by their text, feeding
 * each non-null row's getDicIndexByRow into an int DistinctCalculator. Memory use is reported to a
 * SummaryMemoryRestriction using MemoryConstants: INT_SET_INIT when the value is created, and
 * INT_SET_DELTA per new distinct index after a traversal or merge.
 */
package com.solberix.booster.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.lambda.Action0;
import com.solberix.calculator.DistinctCalculator;
import com.solberix.spider.algorithm.function.summary.distinct.DistinctCalculators;
import com.solberix.spider.restriction.MemoryConstants;
import com.solberix.spider.restriction.SummaryMemoryRestriction;

public class StringCountDistinctSingleMapValue implements SummaryValue {

    private final DistinctCalculator calculator = DistinctCalculators.createInt();
    private final SummaryMemoryRestriction restriction;

    public StringCountDistinctSingleMapValue(SummaryMemoryRestriction restriction) {
        this.restriction = restriction;
        this.restriction.reportIncrease(MemoryConstants.INT_SET_INIT);
    }

    @Override
    public double getDouble() {
        return calculator.size();
    }

    @Override
    public void merge(SummaryValue summaryValue) {
        StringCountDistinctSingleMapValue value = (StringCountDistinctSingleMapValue) summaryValue;
        // Only entries new to this calculator are charged. For example, a merge that grows the
        // size by 4 reports 4 × INT_SET_DELTA.
        long lastSize = calculator.size();
        this.calculator.merge(value.calculator);
        restriction.reportIncrease(MemoryConstants.INT_SET_DELTA * (calculator.size() - lastSize));
    }

    @Override
    public void traversalAccept(final ColReadService service, GroupValueIndex gvi, final Action0 checkInterruptedAction) {
        if (!gvi.isEmpty()) {
            // The size is sampled before the traversal so the single report afterwards covers only
            // the indices added here.
            long lastSize = calculator.size();
            gvi.traversal(row -> {
                checkInterruptedAction.apply();
                // Null rows are filtered with isDetailValueNull before any dictionary index is
                // requested, so they never enter the set.
                if (!service.isDetailValueNull(row)) {
                    calculator.addInt(service.getDicIndexByRow(row));
                }
            });
            restriction.reportIncrease(MemoryConstants.INT_SET_DELTA * (calculator.size() - lastSize));
        }
    }
}
