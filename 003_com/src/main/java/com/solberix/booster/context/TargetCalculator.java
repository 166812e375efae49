/*
 * Groups a column read service, a filter index and an aggregate function projection for one
 * target.
 */
package com.solberix.booster.context;

import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;

public interface TargetCalculator {
    
    ColReadService getService();
    
    GroupValueIndex getFilterGVI();
    
    AggregateBasicFunctionProjection getProjection();
}
