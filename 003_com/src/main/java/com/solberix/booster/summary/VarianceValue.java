/*
 * Collects variance totals for a group of rows: traversalAccept gathers the sum of squares, the
 * sum and the non-null count in one pass, merge adds another partial's totals, and getDouble
 * derives the variance from them.
 */
package com.solberix.booster.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.lambda.Action0;
import com.solberix.utils.AggUtils;
import com.solberix.utils.MathUtils;
import com.solberix.utils.data.NullUtils;

/**
 * @Description 方差 sum(x^2) / N - sum(x)^2 / N^2
 */
public class VarianceValue implements SummaryValue {
    private double sumSquare = -Double.MAX_VALUE;
    private double sum = -Double.MAX_VALUE;
    private int count = 0;

    @Override
    public double getDouble() {
        // For values 1, 2 and 3 the totals are 14, 6 and 3, giving 14/3 - 36/9, about 0.667.
        return MathUtils.minus(MathUtils.divide(sumSquare, count),
                MathUtils.divide(MathUtils.square(sum), MathUtils.square(count)));
    }

    @Override
    public void merge(SummaryValue summaryValue) {
        // Only another VarianceValue is accepted; the three totals are additive, so partial
        // results combine by plain addition.
        VarianceValue varianceValue = (VarianceValue) summaryValue;
        sumSquare = AggUtils.sum(sumSquare, varianceValue.sumSquare);
        sum = AggUtils.sum(sum, varianceValue.sum);
        count = AggUtils.sum(count, varianceValue.count);
    }

    @Override
    public void traversalAccept(final ColReadService service, GroupValueIndex gvi, final Action0 checkInterruptedAction) {
        DoubleDoubleIntAction action = new DoubleDoubleIntAction() {
            @Override
            public void actionPerform(int row) {
                checkInterruptedAction.apply();
                double value = service.getDoubleDetailValue(row);
                d1 = AggUtils.sum(d1, MathUtils.square(value));
                d2 = AggUtils.sum(d2, value);
                // Null values leave the count unchanged, so they don't enlarge N.
                if (!NullUtils.isNull(value)) {
                    i++;
                }
            }
        };
        gvi.traversal(action);
        // The traversal's totals replace the current fields rather than adding to them.
        sumSquare = action.getDouble1();
        sum = action.getDouble2();
        count = action.getInt();
    }
}
