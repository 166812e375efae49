/*
 * Declares one callback per aggregate function kind, each returning a caller-chosen T; percentile,
 * first and last also receive their parameter value.
 */
package com.solberix.api.criterion.projection;

public interface AggregateFunctionProjectionVisitor<T> {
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

	T visitPercentile(double percentile);

	T visitApproximateDistinctCount();

	T visitFirst(boolean ignoreNull);

	T visitLast(boolean ignoreNull);

	T visitGrouping();

	T visitDistinctValues();
}
