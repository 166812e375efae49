/*
 * Counts distinct numeric values in a group by feeding each row's non-null double into a double
 * DistinctCalculator and reporting the calculator's size. Memory use is reported to a shared
 * SummaryMemoryRestriction: 88 when the value is constructed, then 16 for each new distinct entry
 * after a traversal or merge.
 */
package com.solberix.booster.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.lambda.Action0;
import com.solberix.calculator.DistinctCalculator;
import com.solberix.spider.algorithm.function.summary.distinct.DistinctCalculators;
import com.solberix.spider.restriction.SummaryMemoryRestriction;
import com.solberix.utils.data.NullUtils;

public class NumberCountDistinctValue implements SummaryValue {

    private final DistinctCalculator calculator = DistinctCalculators.createDouble();
    private final SummaryMemoryRestriction restriction;

    public NumberCountDistinctValue(SummaryMemoryRestriction restriction) {
        this.restriction = restriction;
        // This is charged once per instance before any value is added, so values that stay empty
        // are counted too.
        this.restriction.reportIncrease(88L);
    }

    @Override
    public double getDouble() {
        return calculator.size();
    }

    @Override
    public void merge(SummaryValue summaryValue) {
        NumberCountDistinctValue value = (NumberCountDistinctValue) summaryValue;
        // Only the size growth is charged, so entries already present here cost nothing. For
        // example, merging 10 entries of which 6 overlap grows the size by 4 and reports 64.
        long lastSize = calculator.size();
        this.calculator.merge(value.calculator);
        restriction.reportIncrease(16L * (calculator.size() - lastSize));
    }

    @Override
    public void traversalAccept(final ColReadService service, GroupValueIndex gvi, final Action0 checkInterruptedAction) {
        if (!gvi.isEmpty()) {
            // The size is sampled before the traversal so that the single report afterwards covers
            // only the new entries.
            long lastSize = calculator.size();
            gvi.traversal(row -> {
                checkInterruptedAction.apply();
                double value = service.getDoubleDetailValue(row);
                if (!NullUtils.isNull(value)) {
                    calculator.addDouble(value);
                }
            });
            restriction.reportIncrease(16L * (calculator.size() - lastSize));
        }
    }
}
