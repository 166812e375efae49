/*
 * Counts how many distinct boolean values (0, 1 or 2) occur in a group, using a
 * BoolDistinctContainer that records whether true and false were seen. traversalAccept builds a
 * fresh container and caches its count. merge ORs another value's flags into this one, so values
 * seen in both parts count once and are not added twice.
 */
package com.solberix.booster.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.lambda.Action0;

public class BoolCountDistinctValue implements SummaryValue {

    /**
     * Cached result of container.count(). It stays 0 until a traversal over a non-empty index or a
     * merge with a non-null container sets it.
     */
    private double count = 0;
    private BoolDistinctContainer container;

    @Override
    public double getDouble() {
        return count;
    }

    @Override
    public void merge(SummaryValue summaryValue) {
        BoolCountDistinctValue value = (BoolCountDistinctValue) summaryValue;
        if (value.container != null) {
            if (container == null) {
                container = new BoolDistinctContainer();
            }
            container.add(value.container);
            count = container.count();
        }
    }

    @Override
    public void traversalAccept(ColReadService service, GroupValueIndex gvi, Action0 checkInterruptedAction) {
        if (!gvi.isEmpty()) {
            container = new BoolDistinctContainer();
            gvi.traversal(row -> {
                checkInterruptedAction.apply();
                // Once both values have been seen the count cannot grow, so the remaining rows
                // return early without being read.
                if (container.full()) {
                    return;
                }
                boolean value = service.getBoolDetailValue(row);
                if (value) {
                    container.putTrue();
                } else {
                    container.putFalse();
                }
            });
            count = container.count();
        }
    }
}
