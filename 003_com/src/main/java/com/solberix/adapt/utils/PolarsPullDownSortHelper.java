/*
 * Decides whether an aggregate dimension in a pull-down summary is used as it is or rebuilt
 * through BaseDimensions.
 */
package com.solberix.adapt.utils;

import com.solberix.adapt.route.utils.PullDownSummaryContext;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.impl.dimension.AggDimension;

import java.util.ArrayList;
import java.util.List;

public class PolarsPullDownSortHelper {

    public static Dimension handleAggDimension(PullDownSummaryContext context, AggDimension aggDimension, List<Dimension> dimensions) {
        // The dimension is rebuilt only in a model context when it has no def: fixed over the
        // given dimensions with the base and sub-query filters, then wrapped in min. In all other
        // cases it is returned unchanged.
        if (context.isModel() && !DimensionHelper.hasDef(aggDimension)) {
            return BaseDimensions.min(BaseDimensions.fixed(dimensions, aggDimension, new ArrayList<>(), context.getFilterArchitecture().getBaseFilters(), context.getFilterArchitecture().getSubQueryFilters()));
        } else {
            return aggDimension;
        }
    }

}
