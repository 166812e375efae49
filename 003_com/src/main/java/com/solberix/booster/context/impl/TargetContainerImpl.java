/*
 * Keeps target calculators in the order they were added. For each index it returns the target's
 * read service, its filter index, or a new summary accumulator chosen from the aggregate kind and
 * the inner projection's type. The choice is made by a visitor over the aggregate projection.
 * Number-only aggregates throw UnsupportedOperationException for other types, and several
 * aggregate kinds are refused outright. Distinct count and median accumulators receive the
 * execution context's summary memory restriction, and a combined filter ORs together every
 * target's own filter.
 */
package com.solberix.booster.context.impl;

import com.solberix.api.criterion.projection.AggregateFunctionProjectionVisitor;
import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GVIFactory;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.booster.context.TargetCalculator;
import com.solberix.booster.context.TargetContainer;
import com.solberix.booster.summary.AvgValue;
import com.solberix.booster.summary.BoolCountDistinctValue;
import com.solberix.booster.summary.CountValue;
import com.solberix.booster.summary.DateCountDistinctValue;
import com.solberix.booster.summary.MaxValue;
import com.solberix.booster.summary.MinValue;
import com.solberix.booster.summary.NumberCountDistinctValue;
import com.solberix.booster.summary.NumberMedianValue;
import com.solberix.booster.summary.RowCountValue;
import com.solberix.booster.summary.StandardDeviationValue;
import com.solberix.booster.summary.StringCountDistinctSingleMapValue;
import com.solberix.booster.summary.StringCountDistinctValue;
import com.solberix.booster.summary.SumSquareValue;
import com.solberix.booster.summary.SumValue;
import com.solberix.booster.summary.SummaryValue;
import com.solberix.booster.summary.VarianceValue;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.spider.algorithm.SpiderExecContext;
import com.solberix.spider.restriction.SummaryMemoryRestriction;
import com.solberix.spider.utils.VisitorUtils;

import java.util.ArrayList;
import java.util.List;

public class TargetContainerImpl implements TargetContainer {
    /**
     * Index i is the i-th add call. Every per-index method reads this list and throws
     * IndexOutOfBoundsException for an index outside it.
     */
    private final List<TargetCalculator> calculators;
    /**
     * Read once at construction and given to the distinct count and median accumulators.
     */
    private final SummaryMemoryRestriction restriction;
    /**
     * Kept so the map size can be read when a string distinct count accumulator is chosen.
     */
    private final SpiderExecContext spiderExecContext;

    /**
     * Requires a non-null SpiderExecContext, because its memory restriction is read right away.
     */
    public TargetContainerImpl(SpiderExecContext spiderExecContext) {
        this.restriction = spiderExecContext.getMemoryRestriction();
        this.spiderExecContext = spiderExecContext;
        this.calculators = new ArrayList<>();

    }

    /**
     * Callers add calculators in the order the targets are to be indexed; nothing here rejects
     * duplicates or null.
     */
    public void add(TargetCalculator calculator) {
        calculators.add(calculator);
    }


    @Override
    public int size() {
        return calculators.size();
    }

    @Override
    public ColReadService getService(int index) {
        return calculators.get(index).getService();
    }

    /**
     * Returns a new accumulator on each call, so two calls for the same index never share state.
     */
    @Override
    public SummaryValue createSummaryValue(int index) {
        AggregateBasicFunctionProjection projection = calculators.get(index).getProjection();
        // Type of the projection being aggregated, read once and used by every branch below.
        Type innerType = projection.getProjection().getType();
        return projection.acceptAggregate(new AggregateFunctionProjectionVisitor<SummaryValue>() {
            @Override
            public SummaryValue visitSum() {
                // Sum, max, min, standard deviation, median, sum of squares, variance and average
                // each accept only number types and throw otherwise.
                if (innerType.isNumberType()) {
                    return new SumValue();
                }
                throw new UnsupportedOperationException("[Spider-Paging]unsupported projection type for sum aggregation: " + projection);
            }

            @Override
            public SummaryValue visitMax() {
                if (innerType.isNumberType()) {
                    return new MaxValue();
                }
                throw new UnsupportedOperationException("[Spider-Paging]unsupported projection type for max aggregation: " + projection);
            }

            @Override
            public SummaryValue visitMin() {
                if (innerType.isNumberType()) {
                    return new MinValue();
                }
                throw new UnsupportedOperationException("[Spider-Paging]unsupported projection type for min aggregation: " + projection);
            }

            @Override
            public SummaryValue visitCount() {
                // When isConstant holds for the inner projection, rows are counted with
                // RowCountValue; otherwise CountValue is used.
                if (VisitorUtils.isConstant(projection.getProjection())) {
                    return new RowCountValue();
                }
                return new CountValue();
            }

            @Override
            public SummaryValue visitDistinctCount() {
                // Distinct count picks by type in order: Bool, then String, then any date type.
                // Every other type falls through to NumberCountDistinctValue without a further
                // check.
                if (innerType == Type.Bool) {
                    return new BoolCountDistinctValue();
                } else if (innerType == Type.String) {
                    // The single-map string variant needs both a map size of exactly 1 and a
                    // service that reports a group. For example, map size 2 with a grouped service
                    // gives StringCountDistinctValue.
                    if (spiderExecContext.getMapSize() == 1 && calculators.get(index).getService().hasGroup()) {
                        return new StringCountDistinctSingleMapValue(restriction);
                    } else {
                        return new StringCountDistinctValue(restriction);
                    }
                } else if (innerType.isDateType()) {
                    return new DateCountDistinctValue(restriction);
                } else {
                    return new NumberCountDistinctValue(restriction);
                }
            }

            @Override
            public SummaryValue visitStandardDeviation() {
                if (innerType.isNumberType()) {
                    return new StandardDeviationValue();
                }
                throw new UnsupportedOperationException("[Spider-Paging]unsupported projection type for stddev aggregation: " + projection);
            }

            @Override
            public SummaryValue visitMedian() {
                if (innerType.isNumberType()) {
                    return new NumberMedianValue(restriction);
                }
                throw new UnsupportedOperationException("[Spider-Paging]unsupported projection type for median aggregation: " + projection);
            }


            @Override
            public SummaryValue visitSumSquare() {
                if (innerType.isNumberType()) {
                    return new SumSquareValue();
                }
                throw new UnsupportedOperationException("[Spider-Paging]unsupported projection type for square sum aggregation: " + projection);
            }

            @Override
            public SummaryValue visitVariance() {
                if (innerType.isNumberType()) {
                    return new VarianceValue();
                }
                throw new UnsupportedOperationException("[Spider-Paging]unsupported projection type for variance aggregation: " + projection);
            }

            @Override
            public SummaryValue visitAvg() {
                if (innerType.isNumberType()) {
                    return new AvgValue();
                }
                throw new UnsupportedOperationException("[Spider-Paging]unsupported projection type for avg aggregation: " + projection);
            }

            // String append, percentile, approximate distinct count, first, last, grouping and
            // distinct values are never supported here and always throw, whatever the type.
            @Override
            public SummaryValue visitStringAppend() {
                throw new UnsupportedOperationException("[Spider-Paging]unsupported projection type for string append aggregation: " + projection);
            }

            @Override
            public SummaryValue visitPercentile(double percentile) {
                throw new UnsupportedOperationException("[Spider-Paging]unsupported projection type for percentile aggregation: " + projection);
            }

            @Override
            public SummaryValue visitApproximateDistinctCount() {
                throw new UnsupportedOperationException("[Spider-Paging]unsupported projection type for approximate distinct count aggregation: " + projection);
            }

            @Override
            public SummaryValue visitFirst(boolean ignoreNulls) {
                throw new UnsupportedOperationException("[Spider-Paging]unsupported projection type for first aggregation: " + projection);
            }

            @Override
            public SummaryValue visitLast(boolean ignoreNulls) {
                throw new UnsupportedOperationException("[Spider-Paging]unsupported projection type for last aggregation: " + projection);
            }

            @Override
            public SummaryValue visitGrouping() {
                throw new UnsupportedOperationException("[Spider-Paging]unsupported projection type for grouping aggregation: " + projection);
            }

            @Override
            public SummaryValue visitDistinctValues() {
                throw new UnsupportedOperationException("[Spider-Paging]unsupported projection type for distinctValues aggregation: " + projection);
            }


        });
    }

    @Override
    public GroupValueIndex getTargetsFilterGVI() {
        // Passes each calculator's filter, in calculator order, to GVIFactory.OR as one array, so
        // with two targets filtered on A and B the result is OR(A, B).
        return GVIFactory.OR(calculators.stream().map(TargetCalculator::getFilterGVI).toArray(GroupValueIndex[]::new));
    }

    /**
     * Returns the filter built for that target alone, not combined with the others.
     */
    @Override
    public GroupValueIndex getTargetFilterGVI(int index) {
        return calculators.get(index).getFilterGVI();
    }
}
