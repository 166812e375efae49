/*
 * Answers whether a projection is a window projection that uses a period-compute function.
 * Visiting a WindowProjection dispatches on its window function, where only PeriodComputeFunction
 * yields true and the aggregate, rank and fetch functions yield false. Every other projection type
 * gets whatever DefaultFalseProjectionVisitor returns.
 */
package com.solberix.adapt.parser.impl.converter.select.field;

import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.window.function.WindowFunctionVisitor;
import com.solberix.impl.criterion.projection.window.function.aggregate.AggregateBasicFunction;
import com.solberix.impl.criterion.projection.window.function.fetch.FetchValueFunction;
import com.solberix.impl.criterion.projection.window.function.period.PeriodComputeFunction;
import com.solberix.impl.criterion.projection.window.function.rank.RankFunction;
import com.solberix.selector.optimize.visitor.DefaultFalseProjectionVisitor;

public class PeriodVisitor extends DefaultFalseProjectionVisitor implements WindowFunctionVisitor<Boolean> {

    @Override
    public Boolean visit(AggregateBasicFunction aggregateBasicFunction) {
        return false;
    }

    @Override
    public Boolean visit(RankFunction rankFunction) {
        return false;
    }

    @Override
    public Boolean visit(FetchValueFunction fetchValueFunction) {
        return false;
    }

    @Override
    public Boolean visit(PeriodComputeFunction periodComputeFunction) {
        return true;
    }

    @Override
    public Boolean visit(WindowProjection windowProjection) {
        // Passes this same object as the window-function visitor, so the class serves both visitor
        // roles.
        return windowProjection.getFunction().accept(this);
    }
}
