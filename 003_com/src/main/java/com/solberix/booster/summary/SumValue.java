/*
 * Sums a group's numeric detail values by folding each row in with AggUtils.sum. merge adds any
 * other summary's getDouble().
 */
package com.solberix.booster.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.lambda.Action0;
import com.solberix.utils.AggUtils;

public class SumValue implements SummaryValue {
    private double value = -Double.MAX_VALUE;

    @Override
    public double getDouble() {
        return value;
    }

    @Override
    public void merge(SummaryValue summaryValue) {
        this.value = AggUtils.sum(this.value, summaryValue.getDouble());
    }

    @Override
    public void traversalAccept(final ColReadService service, GroupValueIndex gvi, final Action0 checkInterruptedAction) {
        // Every row's value is handed to AggUtils.sum, which decides how it combines. An empty
        // index yields the action's start value, -Double.MAX_VALUE.
        DoubleAction action = new DoubleAction() {
            @Override
            public void actionPerform(int row) {
                checkInterruptedAction.apply();
                d = AggUtils.sum(d, service.getDoubleDetailValue(row));
            }
        };
        gvi.traversal(action);
        value = action.getValue();
    }
}
