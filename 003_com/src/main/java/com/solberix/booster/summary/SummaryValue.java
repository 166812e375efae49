/*
 * Contract for one aggregate: traversalAccept fills it from the rows in an index, merge folds in
 * another partial result, and getDouble reads the current value.
 */
package com.solberix.booster.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.lambda.Action0;

/**
 * 数值存储
 */
public interface SummaryValue {
    double getDouble();

    void merge(SummaryValue summaryValue);

    void traversalAccept(ColReadService service, GroupValueIndex gvi, Action0 checkInterruptedAction);
}
