/*
 * Counts the rows in a group whose detail value is not null, kept as a double. merge adds another
 * summary's count.
 */
package com.solberix.booster.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.lambda.Action0;
import com.solberix.utils.AggUtils;

public class CountValue implements SummaryValue {

    private double value = 0d;

    @Override
    public double getDouble() {
        return value;
    }

    @Override
    public void merge(SummaryValue summaryValue) {
        // The other value is read through getDouble(), so any SummaryValue type can be merged in,
        // not only a CountValue.
        this.value = AggUtils.sum(this.value, summaryValue.getDouble());
    }

    @Override
    public void traversalAccept(final ColReadService service, GroupValueIndex gvi, final Action0 checkInterruptedAction) {
        // An empty index runs no traversal and leaves value untouched, which is 0 for a new
        // instance.
        if (!gvi.isEmpty()) {
            // The accumulator starts at 0 instead of DoubleAction's default of -Double.MAX_VALUE,
            // and AggUtils.sum adds 1 into it for each non-null row.
            DoubleAction action = new DoubleAction(0.) {
                @Override
                public void actionPerform(int row) {
                    checkInterruptedAction.apply();
                    if (!service.isDetailValueNull(row)) {
                        d = AggUtils.sum(d, 1.);
                    }
                }
            };
            gvi.traversal(action);
            value = action.getValue();
        }
    }
}
