/*
 * Computes the median of a group's non-null numeric detail values with a
 * DoubleIntMapMedianCalculator. Memory use is reported to a SummaryMemoryRestriction: 256 up
 * front, then 30 per entry added to the calculator. Traversal charges row by row as entries are
 * added, while merge charges the size growth in one step.
 */
package com.solberix.booster.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.lambda.Action0;
import com.solberix.spider.algorithm.function.summary.DoubleIntMapMedianCalculator;
import com.solberix.spider.restriction.SummaryMemoryRestriction;
import com.solberix.utils.data.NullUtils;

public class NumberMedianValue implements SummaryValue {

    private final DoubleIntMapMedianCalculator calculator = new DoubleIntMapMedianCalculator();
    private final SummaryMemoryRestriction restriction;

    public NumberMedianValue(SummaryMemoryRestriction restriction) {
        this.restriction = restriction;
        this.restriction.reportIncrease(256L);
    }

    @Override
    public double getDouble() {
        return calculator.median();
    }

    @Override
    public void merge(SummaryValue summaryValue) {
        NumberMedianValue value = (NumberMedianValue) summaryValue;
        int oldSize = calculator.size();
        this.calculator.merge(value.calculator);
        // The charge is the size difference, so merged keys already present here add nothing. For
        // example, growing from 10 to 13 entries reports 90.
        restriction.reportIncrease(30L * (calculator.size() - oldSize));
    }

    @Override
    public void traversalAccept(final ColReadService service, GroupValueIndex gvi, final Action0 checkInterruptedAction) {
        gvi.traversal(row -> {
            checkInterruptedAction.apply();
            double key = service.getDoubleDetailValue(row);
            // The charge follows addDouble's boolean result, so rows for which it returns false
            // add no memory. Null values are never added.
            if (!NullUtils.isNull(key) && calculator.addDouble(key)) {
                restriction.reportIncrease(30L);
            }
        });
    }
}
