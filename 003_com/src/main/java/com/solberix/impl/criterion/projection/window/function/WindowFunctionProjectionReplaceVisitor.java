/*
 * Rebuilds a window function with its projection passed through a caller-supplied mapping. Entry
 * is WindowFunction.accept. Aggregate and period functions are handled directly, while rank and
 * fetch functions are dispatched again through their own visitor interfaces to reach a concrete
 * overload. Kinds holding a projection come back as new objects, and rank kinds come back as the
 * same instance.
 */
package com.solberix.impl.criterion.projection.window.function;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.projection.window.function.aggregate.AggregateBasicFunction;
import com.solberix.impl.criterion.projection.window.function.fetch.FetchValueFunction;
import com.solberix.impl.criterion.projection.window.function.fetch.FetchValueFunctionVisitor;
import com.solberix.impl.criterion.projection.window.function.fetch.FirstValue;
import com.solberix.impl.criterion.projection.window.function.fetch.LastValue;
import com.solberix.impl.criterion.projection.window.function.period.PeriodComputeFunction;
import com.solberix.impl.criterion.projection.window.function.rank.DenseRank;
import com.solberix.impl.criterion.projection.window.function.rank.PercentRank;
import com.solberix.impl.criterion.projection.window.function.rank.Rank;
import com.solberix.impl.criterion.projection.window.function.rank.RankFunction;
import com.solberix.impl.criterion.projection.window.function.rank.RankFunctionVisitor;
import com.solberix.impl.criterion.projection.window.function.rank.RowNumber;
import com.solberix.impl.criterion.projection.window.function.rank.TopDenseRank;
import com.solberix.impl.criterion.projection.window.function.rank.TopRank;

import java.util.function.Function;

public class WindowFunctionProjectionReplaceVisitor implements WindowFunctionVisitor<WindowFunction>, FetchValueFunctionVisitor<WindowFunction>,
        RankFunctionVisitor<WindowFunction> {

    /**
     * Applied once per visited function that holds a projection, and never called for rank
     * functions.
     */
    private Function<Projection, Projection> howToFormat;

    public WindowFunctionProjectionReplaceVisitor(Function<Projection, Projection> howToFormat) {

        this.howToFormat = howToFormat;
    }

    @Override
    public WindowFunction visit(AggregateBasicFunction function) {
        // For example, an aggregate over projection p becomes a new instance with the same
        // aggregate and howToFormat(p).
        return new AggregateBasicFunction(function.getFunction(), howToFormat.apply(function.getProjection()));
    }

    @Override
    public WindowFunction visit(RankFunction function) {
        // Second dispatch, routing each rank kind to its overload below.
        return function.accept((RankFunctionVisitor<WindowFunction>) this);
    }

    @Override
    public WindowFunction visit(FetchValueFunction function) {
        // FetchValueFunction declares accept for both visitor types and this class implements
        // both, so an uncast call would be ambiguous; the cast routes FirstValue and LastValue to
        // their overloads.
        return function.accept((FetchValueFunctionVisitor<WindowFunction>) this);
    }

    @Override
    public WindowFunction visit(FirstValue function) {
        return new FirstValue(howToFormat.apply(function.getProjection()));
    }

    @Override
    public WindowFunction visit(LastValue function) {
        return new LastValue(howToFormat.apply(function.getProjection()));
    }

    @Override
    public WindowFunction visit(Rank function) {
        // Returned without calling the mapping, so the result is the visited instance itself.
        return function;
    }

    @Override
    public WindowFunction visit(RowNumber function) {
        return function;
    }

    @Override
    public WindowFunction visit(DenseRank function) {
        return function;
    }

    @Override
    public WindowFunction visit(PercentRank function) {
        return function;
    }

    @Override
    public WindowFunction visit(TopRank function) {
        return function;
    }

    @Override
    public WindowFunction visit(TopDenseRank function) {
        return function;
    }

    @Override
    public WindowFunction visit(PeriodComputeFunction function) {
        // Overrides the interface default that returns null; mode, level and date group info are
        // reused as the same references, and only the projection is mapped.
        return new PeriodComputeFunction(howToFormat.apply(function.getProjection()), function.getComputeMode(), function.getPeriodTimeLevel(), function.getDateGroupInfo());
    }
}
