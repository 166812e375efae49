/*
 * Sums the squares of a group's detail values, squaring each row with MathUtils.square and folding
 * the results with AggUtils.sum from a start of -Double.MAX_VALUE. merge adds another summary's
 * getDouble().
 */
package com.solberix.booster.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.lambda.Action0;
import com.solberix.utils.AggUtils;
import com.solberix.utils.MathUtils;

public class SumSquareValue implements SummaryValue {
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
        DoubleAction action = new DoubleAction() {
            @Override
            public void actionPerform(int row) {
                checkInterruptedAction.apply();
                d = AggUtils.sum(d, MathUtils.square(service.getDoubleDetailValue(row)));
            }
        };

        // The result replaces value outright, so calling traversalAccept twice keeps only the
        // second index's total.
        gvi.traversal(action);
        value = action.getValue();
    }
}
