/*
 * Visitor with one no-argument callback per basic aggregation, such as sum, average, median or
 * percentile.
 */
package com.solberix.api.bicriteria.bitargets.basic;

public interface BIBasicTargetVisitor<T> {
    T visitSum();

    T visitAvg();

    T visitMax();

    T visitMin();

    T visitCount();

    T visitVariance();

    T visitMedian();

    T visitStandardDeviation();

    T visitSumSquare();

    T visitPercentile();
}
