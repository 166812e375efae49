/*
 * Maps each basic summary kind to the TotalOperation used to total it, through the visitor
 * callbacks. The held summary is read only for percentile, which needs a parameter. Window
 * summaries, and percentile on anything but a BasicHyperSummary, throw
 * UnsupportedOperationException.
 */
package com.solberix.direct.impl.hyper.procedure.make;

import com.solberix.direct.impl.executor.operation.TotalOperation;
import com.solberix.direct.impl.executor.operation.TotalOperations;
import com.solberix.selector.api.hyper.summary.AbstractHyperSummary;
import com.solberix.selector.api.hyper.summary.BasicHyperSummaryVisitor;
import com.solberix.selector.impl.criteria.summary.BasicHyperSummary;
import com.solberix.utils.CastUtils;

public class TotalOperationBasicHyperTargetVisitor implements BasicHyperSummaryVisitor<TotalOperation> {

    private AbstractHyperSummary hyperSummary;

    public TotalOperationBasicHyperTargetVisitor(AbstractHyperSummary hyperSummary) {
        this.hyperSummary = hyperSummary;
    }

    @Override
    public TotalOperation visitSum() {
        return TotalOperations.sum();
    }

    @Override
    public TotalOperation visitAvg() {
        return TotalOperations.avg();
    }

    @Override
    public TotalOperation visitMax() {
        return TotalOperations.max();
    }

    @Override
    public TotalOperation visitMin() {
        return TotalOperations.min();
    }

    @Override
    public TotalOperation visitCount() {
        return TotalOperations.count();
    }

    /**
     * Distinct count is totalled with the plain count operation, and so is approximate distinct
     * count below.
     */
    @Override
    public TotalOperation visitDistinctCount() {
        return TotalOperations.count();
    }

    @Override
    public TotalOperation visitVariance() {
        return TotalOperations.variance();
    }

    @Override
    public TotalOperation visitMedian() {
        return TotalOperations.median();
    }

    @Override
    public TotalOperation visitStandardDeviation() {
        return TotalOperations.standardDeviation();
    }

    /**
     * Sum of squares is totalled with sum.
     */
    @Override
    public TotalOperation visitSumSquare() {
        return TotalOperations.sum();
    }

    @Override
    public TotalOperation visitPercentile() {
        if (hyperSummary instanceof BasicHyperSummary) {
            return TotalOperations.percentile(CastUtils.toDouble(((BasicHyperSummary) hyperSummary).getDimension().getParaMap().get("percentile")));
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public TotalOperation visitApproximateDistinctCount() {
        return TotalOperations.count();
    }

    @Override
    public TotalOperation visitNone() {
        // Summaries with no aggregation are totalled by summing.
        return TotalOperations.sum();
    }


    @Override
    public TotalOperation visitWindow() {
        throw new UnsupportedOperationException("unsupported the metric window type");
    }
}
