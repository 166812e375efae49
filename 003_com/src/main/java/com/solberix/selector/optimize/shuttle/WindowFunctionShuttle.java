/*
 * Rebuilds window functions by passing their inner projection to a ProjectionShuttle and building
 * a new function of the same kind around the result. ProjectionShuttle creates one of these with
 * itself, so projections inside a window projection follow the same rules as the rest of the tree.
 * Rank functions are returned as they are; for the other kinds, every setting except the
 * projection is copied from the original.
 */
package com.solberix.selector.optimize.shuttle;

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

public class WindowFunctionShuttle implements WindowFunctionVisitor<WindowFunction> {
    /**
     * This shuttle handles every inner projection, and ShuttleHelper turns a null inner projection
     * into null.
     */
    private ProjectionShuttle projectionShuttle;

    public WindowFunctionShuttle(ProjectionShuttle projectionShuttle) {
        this.projectionShuttle = projectionShuttle;
    }

    @Override
    public WindowFunction visit(AggregateBasicFunction function) {
        Projection projection = ShuttleHelper.shuttleProjection(function.getProjection(), projectionShuttle);
        return new AggregateBasicFunction(function.getFunction(), projection);
    }

    @Override
    public WindowFunction visit(RankFunction function) {
        // Returned unchanged, as the same instance.
        return function;
    }

    @Override
    public WindowFunction visit(FetchValueFunction function) {
        // The projection is rebuilt once before dispatch, and the nested visitor only chooses
        // whether a FirstValue or a LastValue wraps it.
        Projection projection = ShuttleHelper.shuttleProjection(function.getProjection(), projectionShuttle);
        return function.accept(new FetchValueFunctionVisitor<WindowFunction>() {
            @Override
            public WindowFunction visit(FirstValue function) {
                return new FirstValue(projection);
            }

            @Override
            public WindowFunction visit(LastValue function) {
                return new LastValue(projection);
            }
        });
    }

    @Override
    public WindowFunction visit(PeriodComputeFunction function) {
        Projection projection = ShuttleHelper.shuttleProjection(function.getProjection(), projectionShuttle);
        // Compute mode, period time level and date group info are reused as given.
        return new PeriodComputeFunction(projection,
                function.getComputeMode(),
                function.getPeriodTimeLevel(),
                function.getDateGroupInfo());
    }
}
