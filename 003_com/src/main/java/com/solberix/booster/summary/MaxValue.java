/*
 * Tracks the maximum detail value in a group by folding each row in with AggUtils.max. merge takes
 * the max with any other summary's getDouble().
 */
package com.solberix.booster.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.lambda.Action0;
import com.solberix.utils.AggUtils;

public class MaxValue implements SummaryValue {
    /**
     * -Double.MAX_VALUE is the starting point for the max fold, and traversalAccept overwrites it
     * with the action's result.
     */
    private double value = -Double.MAX_VALUE;

    @Override
    public double getDouble() {
        return value;
    }

    @Override
    public void merge(SummaryValue summaryValue) {
        this.value = AggUtils.max(this.value, summaryValue.getDouble());
    }

    @Override
    public void traversalAccept(final ColReadService service, GroupValueIndex gvi, final Action0 checkInterruptedAction) {
        DoubleAction action = new DoubleAction() {
            @Override
            public void actionPerform(int row) {
                checkInterruptedAction.apply();
                d = AggUtils.max(d, service.getDoubleDetailValue(row));
            }
        };
        // Traversal runs even for an empty index, and the result is then the action's start value,
        // -Double.MAX_VALUE.
        gvi.traversal(action);
        value = action.getValue();
    }
}
