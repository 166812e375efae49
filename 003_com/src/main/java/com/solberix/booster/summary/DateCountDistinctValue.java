/*
 * Counts distinct date values in a group by reading each row as a long and feeding the non-null
 * ones into a long DistinctCalculator. The count is the calculator's size. Memory use is reported
 * to a shared SummaryMemoryRestriction: a fixed 88 on construction, then 16 for each new distinct
 * entry after a traversal or merge.
 */
package com.solberix.booster.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.lambda.Action0;
import com.solberix.calculator.DistinctCalculator;
import com.solberix.spider.algorithm.function.summary.distinct.DistinctCalculators;
import com.solberix.spider.restriction.SummaryMemoryRestriction;
import com.solberix.utils.data.NullUtils;

public class DateCountDistinctValue extends AbstractSummaryValue {

    private final DistinctCalculator calculator = DistinctCalculators.createLong();
    private final SummaryMemoryRestriction restriction;

    public DateCountDistinctValue(SummaryMemoryRestriction restriction) {
        this.restriction = restriction;
        // This is reported once per instance before any value is added, so even a value that stays
        // empty is charged.
        this.restriction.reportIncrease(88L);
    }

    @Override
    public double getDouble() {
        return calculator.size();
    }

    @Override
    public void merge(SummaryValue summaryValue) {
        DateCountDistinctValue value = (DateCountDistinctValue) summaryValue;
        // Size is sampled before and after the merge, so only entries new to this calculator are
        // charged. For example, merging 5 entries of which 3 already exist grows the size by 2 and
        // reports 32.
        long lastSize = calculator.size();
        this.calculator.merge(value.calculator);
        restriction.reportIncrease(16L * (calculator.size() - lastSize));
    }

    @Override
    public void traversalAccept(final ColReadService service, GroupValueIndex gvi, final Action0 checkInterruptedAction) {
        if (!gvi.isEmpty()) {
            // Growth is charged once after the whole traversal, not per row.
            long lastSize = calculator.size();
            gvi.traversal(row -> {
                checkInterruptedAction.apply();
                long value = service.getLongDetailValue(row);
                if (!NullUtils.isNull(value)) {
                    calculator.addLong(value);
                }
            });
            restriction.reportIncrease(16L * (calculator.size() - lastSize));
        }
    }
}
