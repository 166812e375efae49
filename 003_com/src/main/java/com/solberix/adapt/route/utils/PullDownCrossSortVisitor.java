/*
 * Sort visitor for crossed tables that hands the parent Y followed by X dimensions merged. It
 * builds each dimension's window aggregation from its own axis only, running the cross
 * table-calculation parser over that axis's prefix.
 */
package com.solberix.adapt.route.utils;

import com.solberix.adapt.route.cross.PullDownTableCalCrossSummaryParser;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class PullDownCrossSortVisitor extends PullDownSortVisitor {
    private final List<Dimension> xDimensions;
    private final List<Dimension> yDimensions;

    public PullDownCrossSortVisitor(List<Dimension> xDimensions, List<Dimension> yDimensions, Condition condition, PullDownSummaryContext context) {
        super(CollectionUtils.merge(yDimensions, xDimensions), condition, context);
        this.xDimensions = xDimensions;
        this.yDimensions = yDimensions;
    }

    @Override
    protected Dimension buildWindow(Dimension dimension, HyperSummary summary) {
        if (xDimensions.contains(dimension)) {
            List<Dimension> windowDimensions = xDimensions.subList(0, xDimensions.indexOf(dimension) + 1);
            return parseSummary(xDimensions, windowDimensions, new ArrayList<>(), summary, windowDimensions.size() != dimensions.size())
                    .getAgg();
        } else if (yDimensions.contains(dimension)) {
            List<Dimension> windowDimensions = yDimensions.subList(0, yDimensions.indexOf(dimension) + 1);
            return parseSummary(yDimensions, new ArrayList<>(), windowDimensions, summary, windowDimensions.size() != dimensions.size())
                    .getAgg();
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * When pack is true the parser's define dimension is returned as is; otherwise
     * BaseDimensions.max of it is passed to BaseDimensions.fixed over groupDimensionList.
     */
    public DefineDimension parseSummary(List<Dimension> groupDimensionList, List<Dimension> windowXDimensionList, List<Dimension> windowYDimensionList, HyperSummary summary, boolean pack) {
        DefineDimension dimension = new PullDownTableCalCrossSummaryParser(xDimensions, yDimensions, windowXDimensionList, windowYDimensionList, context).parseAsDefine(summary);
        return pack ? dimension : BaseDimensions.fixed(groupDimensionList, BaseDimensions.max(dimension));
    }
}
