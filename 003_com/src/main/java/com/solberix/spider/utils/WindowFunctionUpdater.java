/*
 * Rebuilds a window function with its inner projection rewritten by a projection visitor given at
 * construction. TransferProjectionVisitor passes itself, so fields inside window functions get the
 * same replacement as elsewhere in the tree. Each function kind copies its remaining settings into
 * a new instance. Rank functions are the exception and are returned unchanged.
 */
package com.solberix.spider.utils;

import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.projection.window.function.WindowFunction;
import com.solberix.impl.criterion.projection.window.function.WindowFunctionVisitor;
import com.solberix.impl.criterion.projection.window.function.aggregate.AggregateBasicFunction;
import com.solberix.impl.criterion.projection.window.function.fetch.FetchValueFunction;
import com.solberix.impl.criterion.projection.window.function.fetch.FetchValueFunctionVisitor;
import com.solberix.impl.criterion.projection.window.function.fetch.FirstValue;
import com.solberix.impl.criterion.projection.window.function.fetch.LastValue;
import com.solberix.impl.criterion.projection.window.function.period.PeriodComputeFunction;
import com.solberix.impl.criterion.projection.window.function.rank.RankFunction;

public class WindowFunctionUpdater implements WindowFunctionVisitor<WindowFunction> {
    /**
     * Applied to each function's projection. Its results are used as plain Projection values,
     * without casts.
     */
    private final ExtendProjectionVisitor<Projection> projectionVisitor;

    public WindowFunctionUpdater(ExtendProjectionVisitor<Projection> projectionVisitor) {
        this.projectionVisitor = projectionVisitor;
    }

    @Override
    public WindowFunction visit(AggregateBasicFunction aggregateBasicFunction) {
        Projection projection = aggregateBasicFunction.getProjection().accept(projectionVisitor);
        return new AggregateBasicFunction(
                aggregateBasicFunction.getFunction(),
                projection
        );
    }

    @Override
    public WindowFunction visit(RankFunction rankFunction) {
        // A rank function is returned as the same instance, and no projection is visited for it.
        return rankFunction;
    }

    @Override
    public WindowFunction visit(FetchValueFunction fetchValueFunction) {
        // Fetch-value functions dispatch once more to tell first value from last value. Each is
        // rebuilt around its rewritten projection.
        return fetchValueFunction.accept(new FetchValueFunctionVisitor<FetchValueFunction>() {
            @Override
            public FetchValueFunction visit(FirstValue firstValue) {
                return new FirstValue(firstValue.getProjection().accept(projectionVisitor));
            }

            @Override
            public FetchValueFunction visit(LastValue lastValue) {
                return new LastValue(lastValue.getProjection().accept(projectionVisitor));
            }
        });
    }

    @Override
    public WindowFunction visit(PeriodComputeFunction function) {
        // Compute mode, period time level and date group info are copied, so only the projection
        // changes.
        return new PeriodComputeFunction(function.getProjection().accept(projectionVisitor),
                function.getComputeMode(), function.getPeriodTimeLevel(), function.getDateGroupInfo());
    }
}
