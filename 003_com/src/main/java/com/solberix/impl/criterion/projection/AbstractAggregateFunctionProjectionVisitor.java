package com.solberix.impl.criterion.projection;

import com.solberix.api.criterion.projection.AggregateFunctionProjectionVisitor;

/**
 * A default visitor over aggregate function kinds that answers false for every kind. Although the
 * name says abstract, the class is concrete, so it can be used directly as an always-false
 * predicate. Subclasses override only the kinds that should answer true and inherit false for all
 * the others.
 */
public class AbstractAggregateFunctionProjectionVisitor implements AggregateFunctionProjectionVisitor<Boolean> {
    @Override
    public Boolean visitSum() {
        return false;
    }

    @Override
    public Boolean visitMax() {
        return false;
    }

    @Override
    public Boolean visitMin() {
        return false;
    }

    @Override
    public Boolean visitCount() {
        return false;
    }

    @Override
    public Boolean visitDistinctCount() {
        return false;
    }

    @Override
    public Boolean visitStandardDeviation() {
        return false;
    }

    @Override
    public Boolean visitMedian() {
        return false;
    }

    @Override
    public Boolean visitSumSquare() {
        return false;
    }

    @Override
    public Boolean visitVariance() {
        return false;
    }

    @Override
    public Boolean visitAvg() {
        return false;
    }

    @Override
    public Boolean visitStringAppend() {
        return false;
    }

    /**
     * The percent argument is ignored here. An override can test it, for example answering true
     * only for one particular percentile.
     */
    @Override
    public Boolean visitPercentile(double percent) {
        return false;
    }

    @Override
    public Boolean visitApproximateDistinctCount() {
        return false;
    }

    /**
     * ignoreNulls is ignored in this default, and the same holds for the flag in visitLast.
     */
    @Override
    public Boolean visitFirst(boolean ignoreNulls) {
        return false;
    }

    @Override
    public Boolean visitLast(boolean ignoreNulls) {
        return false;
    }

    @Override
    public Boolean visitGrouping() {
        return false;
    }

    @Override
    public Boolean visitDistinctValues() {
        return false;
    }
}
