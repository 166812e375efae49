/*
 * Computes an average over a group's non-null numeric detail values by keeping a running sum and
 * count, and divides them with MathUtils.divide only when the value is read. traversalAccept fills
 * both fields in one index traversal. merge folds another AvgValue's sum and count into this one.
 */
package com.solberix.booster.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.lambda.Action0;
import com.solberix.utils.AggUtils;
import com.solberix.utils.MathUtils;
import com.solberix.utils.data.NullUtils;

public class AvgValue implements SummaryValue {
    private double sum = -Double.MAX_VALUE;
    private int count = 0;

    @Override
    public double getDouble() {
        return MathUtils.divide(sum, count);
    }

    @Override
    public void merge(SummaryValue summaryValue) {
        // The cast requires the other value to be an AvgValue. Combining the raw sums and counts,
        // rather than two finished averages, keeps the merged result weighted by row count.
        AvgValue varianceValue = (AvgValue) summaryValue;
        sum = AggUtils.sum(sum, varianceValue.sum);
        count = AggUtils.sum(count, varianceValue.count);
    }

    @Override
    public void traversalAccept(final ColReadService service, GroupValueIndex gvi, final Action0 checkInterruptedAction) {
        DoubleIntAction action = new DoubleIntAction() {
            @Override
            public void actionPerform(int row) {
                checkInterruptedAction.apply();
                double value = service.getDoubleDetailValue(row);
                // Rows that NullUtils reports as null add to neither the sum nor the count.
                if (!NullUtils.isNull(value)) {
                    d = AggUtils.sum(d, value);
                    i++;
                }
            }
        };

        gvi.traversal(action);
        // Both fields are replaced outright from the action, not added to what was held before.
        sum = action.getDouble();
        count = action.getInt();
    }
}
