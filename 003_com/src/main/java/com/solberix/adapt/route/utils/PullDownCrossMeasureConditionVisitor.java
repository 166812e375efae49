/*
 * Measure-condition visitor for crossed tables that hands the parent the Y dimensions followed by
 * the X dimensions as one merged list. Table-calculation summaries go to the cross parser, which
 * receives the X and Y lists separately as both group and window dimensions; every other summary
 * uses the parent's parsing.
 */
package com.solberix.adapt.route.utils;

import com.solberix.adapt.route.cross.PullDownTableCalCrossSummaryParser;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.impl.criteria.summary.AbstractTabCalHyperSummary;
import com.solberix.utils.CollectionUtils;

import java.util.List;

public class PullDownCrossMeasureConditionVisitor extends PullDownMeasureConditionVisitor {

    private final List<Dimension> xDimensions;
    private final List<Dimension> yDimensions;

    public PullDownCrossMeasureConditionVisitor(List<Dimension> xDimensions, List<Dimension> yDimensions, PullDownSummaryContext context) {
        super(CollectionUtils.merge(yDimensions, xDimensions), context);
        this.xDimensions = xDimensions;
        this.yDimensions = yDimensions;
    }

    @Override
    protected Dimension parseSummary(HyperSummary summary) {
        if (summary instanceof AbstractTabCalHyperSummary) {
            // The same lists serve as group and window dimensions, so each table calculation is
            // windowed over every X and Y dimension.
            return new PullDownTableCalCrossSummaryParser(xDimensions, yDimensions, xDimensions, yDimensions, context).parse(summary);
        } else {
            return super.parseSummary(summary);
        }
    }
}
