/*
 * Gives index-based access to aggregated targets: for each index a read service, a summary value
 * and a filter index, plus one filter covering all targets.
 */
package com.solberix.booster.context;

import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.booster.summary.SummaryValue;

public interface TargetContainer {

    int size();

    ColReadService getService(int index);

    SummaryValue createSummaryValue(int index);

    GroupValueIndex getTargetsFilterGVI();

    GroupValueIndex getTargetFilterGVI(int index);


}
