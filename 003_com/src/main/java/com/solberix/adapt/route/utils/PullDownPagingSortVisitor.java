/*
 * Sort visitor for paged pull-down queries. It builds windows as its parent does, but also gives
 * the parser the complete dimension list kept here, in addition to the visited dimensions and the
 * window prefix.
 */
package com.solberix.adapt.route.utils;

import com.solberix.adapt.route.cal.PullDownTableCalSummaryParser;
import com.solberix.adapt.utils.PolarsPullDownSortHelper;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.utils.CollectionUtils;

import java.util.List;

public class PullDownPagingSortVisitor extends PullDownSortVisitor {

    /**
     * Full dimension list, passed as the parser's first argument. It may be wider than the
     * inherited `dimensions`.
     */
    private final List<Dimension> allDimensions;

    public PullDownPagingSortVisitor(List<Dimension> allDimensions, List<Dimension> dimensions, Condition condition, PullDownSummaryContext context) {
        super(dimensions, condition, context);
        this.allDimensions = CollectionUtils.copy(allDimensions);
    }

    @Override
    protected Dimension buildWindow(Dimension dimension, HyperSummary summary) {
        // The sorted dimension must be one of the visited dimensions, otherwise no window prefix
        // can be cut.
        if (!dimensions.contains(dimension)) {
            throw new UnsupportedOperationException();
        }
        // The window is the prefix ending at the sorted dimension. For example, with [A, B, C] and
        // a sort on B, the window is [A, B].
        List<Dimension> windowDimensions = dimensions.subList(0, dimensions.indexOf(dimension) + 1);
        AggDimension aggDimension = new PullDownTableCalSummaryParser(allDimensions, windowDimensions, dimensions, context).parse(summary);
        return PolarsPullDownSortHelper.handleAggDimension(context, aggDimension, dimensions);
    }
}
