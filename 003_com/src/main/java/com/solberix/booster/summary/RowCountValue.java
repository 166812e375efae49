/*
 * Counts every row in a group, nulls included, by taking the index's count() directly instead of
 * visiting rows. merge adds other summaries' values.
 */
package com.solberix.booster.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.lambda.Action0;
import com.solberix.utils.AggUtils;

public class RowCountValue implements SummaryValue {
    private double value = 0d;

    @Override
    public double getDouble() {
        return value;
    }

    @Override
    public void merge(SummaryValue summaryValue) {
        this.value = AggUtils.sum(this.value, summaryValue.getDouble());
    }

    @Override
    public void traversalAccept(ColReadService service, GroupValueIndex gvi, Action0 checkInterruptedAction) {
        // An empty index leaves value as it was, which is 0 for a fresh instance.
        if (!gvi.isEmpty()) {
            value = gvi.count();
        }
    }
}
