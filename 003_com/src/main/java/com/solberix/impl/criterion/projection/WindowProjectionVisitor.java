/*
 * Collects the input projections of a window function: aggregate, fetch-value and period-compute
 * functions each return their one projection as a one-element list, while a rank function yields
 * an empty list.
 */
package com.solberix.impl.criterion.projection;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.projection.window.function.WindowFunctionVisitor;
import com.solberix.impl.criterion.projection.window.function.aggregate.AggregateBasicFunction;
import com.solberix.impl.criterion.projection.window.function.fetch.FetchValueFunction;
import com.solberix.impl.criterion.projection.window.function.period.PeriodComputeFunction;
import com.solberix.impl.criterion.projection.window.function.rank.RankFunction;
import com.solberix.utils.CollectionUtils;

import java.util.Collections;
import java.util.List;

public class WindowProjectionVisitor implements WindowFunctionVisitor<List<Projection>> {


    @Override
    public List<Projection> visit(AggregateBasicFunction function) {
        return CollectionUtils.list(function.getProjection());
    }

    @Override
    public List<Projection> visit(RankFunction function) {
        // This is the shared immutable empty list from Collections, so callers must not add to it.
        return Collections.emptyList();
    }

    @Override
    public List<Projection> visit(FetchValueFunction function) {
        return CollectionUtils.list(function.getProjection());
    }

    @Override
    public List<Projection> visit(PeriodComputeFunction function) {
        return CollectionUtils.list(function.getProjection());
    }
}
