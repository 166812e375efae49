/*
 * Visitor that reports which dimensions a window function reads directly: aggregate, offset and
 * period-compute functions each give a set holding their single dimension, built with
 * CollectionUtils.set. Rank and Ntile functions give a new empty HashSet, because this visitor
 * reads no dimension from them.
 */
package com.solberix.selector.helper.visitor;

import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.window.WindowFunctionVisitor;
import com.solberix.selector.impl.window.agg.AggBasicFunction;
import com.solberix.selector.impl.window.bucket.Ntile;
import com.solberix.selector.impl.window.offset.OffsetFunction;
import com.solberix.selector.impl.window.period.PeriodComputeFunction;
import com.solberix.selector.impl.window.rank.RankFunction;
import com.solberix.utils.CollectionUtils;

import java.util.HashSet;
import java.util.Set;

public class WindowFunctionDimensionVisitor implements WindowFunctionVisitor<Set<Dimension>> {
    @Override
    public Set<Dimension> visit(AggBasicFunction function) {
        return CollectionUtils.set(function.getDimension());
    }

    @Override
    public Set<Dimension> visit(RankFunction function) {
        return new HashSet<Dimension>();
    }

    @Override
    public Set<Dimension> visit(OffsetFunction function) {
        return CollectionUtils.set(function.getDimension());
    }

    @Override
    public Set<Dimension> visit(Ntile function) {
        return new HashSet<Dimension>();
    }

    @Override
    public Set<Dimension> visit(PeriodComputeFunction function) {
        return CollectionUtils.set(function.getDimension());
    }
}
