/*
 * Declares one callback per aggregate function kind, each returning the implementer's result type;
 * percentile receives its fraction p, and first and last receive whether nulls are ignored.
 */
package com.fr.dp.etl.common.jooq.visitor;

public interface FdlMetricFunctionVisitor<T> {
    T visitSum();

    T visitMax();

    T visitMin();

    T visitCount();

    T visitDistinctCount();

    T visitStandardDeviation();

    T visitMedian();

    T visitSumSquare();

    T visitVariance();

    T visitAvg();

    T visitStringAppend();

    T visitPercentile(double p);

    T visitApproximateDistinctCount();

    T visitFirst(boolean ignoreNulls);

    T visitLast(boolean ignoreNulls);

    T visitGrouping();
}
