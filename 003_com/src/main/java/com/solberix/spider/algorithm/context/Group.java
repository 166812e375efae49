/*
 * Describes the aggregation stage: which selected columns are group keys, which are summaries,
 * and, for each summary, its aggregate projection and row filter. The constructor builds one
 * template SummaryValue per summary, chosen by aggregate kind and inner column type. createValues
 * then copies these templates for a given group count. A summaryIndex argument counts summaries
 * from 0 to summarySize-1, while groupCol and summaryCol return positions in the select list.
 */
package com.solberix.spider.algorithm.context;

import com.solberix.api.criterion.projection.AggregateFunctionProjectionVisitor;
import com.solberix.api.data.columnar.Columnar;
import com.solberix.base.gvi.GVIFactory;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.list.IntList;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.spider.algorithm.SpiderExecContext;
import com.solberix.spider.algorithm.function.summary.BoolCountDistinctValue;
import com.solberix.spider.algorithm.function.summary.BoolMaxValue;
import com.solberix.spider.algorithm.function.summary.BoolMinValue;
import com.solberix.spider.algorithm.function.summary.DateMaxValue;
import com.solberix.spider.algorithm.function.summary.DateMinValue;
import com.solberix.spider.algorithm.function.summary.NumberAvgValue;
import com.solberix.spider.algorithm.function.summary.NumberCountValue;
import com.solberix.spider.algorithm.function.summary.NumberMaxValue;
import com.solberix.spider.algorithm.function.summary.NumberMedianValue;
import com.solberix.spider.algorithm.function.summary.NumberMinValue;
import com.solberix.spider.algorithm.function.summary.NumberRowCountValue;
import com.solberix.spider.algorithm.function.summary.NumberSquareSumValue;
import com.solberix.spider.algorithm.function.summary.NumberStandardDeviationValue;
import com.solberix.spider.algorithm.function.summary.NumberSumValue;
import com.solberix.spider.algorithm.function.summary.NumberVarianceValue;
import com.solberix.spider.algorithm.function.summary.StringAppendValue;
import com.solberix.spider.algorithm.function.summary.StringMaxValue;
import com.solberix.spider.algorithm.function.summary.StringMinValue;
import com.solberix.spider.algorithm.function.summary.SummaryValue;
import com.solberix.spider.algorithm.function.summary.TimeMaxValue;
import com.solberix.spider.algorithm.function.summary.TimeMinValue;
import com.solberix.spider.algorithm.function.summary.TimestampMaxValue;
import com.solberix.spider.algorithm.function.summary.TimestampMinValue;
import com.solberix.spider.algorithm.function.summary.distinct.DetailDateCountDistinctValue;
import com.solberix.spider.algorithm.function.summary.distinct.DetailNumberCountDistinctValue;
import com.solberix.spider.algorithm.function.summary.distinct.DetailStringCountDistinctValue;
import com.solberix.spider.algorithm.function.summary.distinct.GroupIndexCountDistinctValue;
import com.solberix.spider.algorithm.function.summary.distinct.MapServiceProvider;
import com.solberix.spider.restriction.SummaryMemoryRestriction;
import com.solberix.spider.utils.VisitorUtils;

import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

public final class Group {

    /**
     * Both lists hold projection positions. summaryColumns, aggregateProjections and aggFilters
     * are parallel: entry k in each describes the same summary.
     */
    private final IntList groupColumns;
    private final IntList summaryColumns;
    private final AggregateBasicFunctionProjection[] aggregateProjections;
    private final GroupValueIndex[] aggFilters;
    /**
     * Built once in the constructor. createValues copies these templates, while
     * createEmptyColumnar calls them directly.
     */
    private final SummaryValue[] templateValues;
    /**
     * This memory restriction is taken from the exec context and given to the median and
     * distinct-count values that createValue builds.
     */
    private final SummaryMemoryRestriction restriction;
    private final ServiceResource resource;

    public Group(IntList groupColumns,
                 IntList summaryColumns,
                 List<AggregateBasicFunctionProjection> aggregateProjections,
                 List<GroupValueIndex> aggFilters,
                 SpiderExecContext spiderExecContext,
                 ServiceResource resource) {
        this.groupColumns = groupColumns;
        this.summaryColumns = summaryColumns;
        this.aggregateProjections = aggregateProjections.toArray(new AggregateBasicFunctionProjection[0]);
        this.aggFilters = aggFilters.toArray(new GroupValueIndex[0]);
        this.restriction = spiderExecContext.getMemoryRestriction();
        this.resource = resource;
        // This line must come last, because createValue reads aggregateProjections, restriction
        // and resource, which are assigned above; moving it earlier would give createValue null
        // fields. Any unsupported aggregate and type pair throws here, so the failure surfaces
        // when Group is constructed.
        this.templateValues = IntStream.range(0, summarySize()).mapToObj(this::createValue).toArray(SummaryValue[]::new);
    }

    public int groupSize() {
        return groupColumns.size();
    }

    public int groupCol(int index) {
        return groupColumns.get(index);
    }

    public int summarySize() {
        return summaryColumns.size();
    }

    public int summaryCol(int index) {
        return summaryColumns.get(index);
    }

    /**
     * Each call returns new copies made with copyWith(groupCount), one per summary and in summary
     * order.
     */
    public SummaryValue[] createValues(int groupCount) {
        return Arrays.stream(templateValues).map(summaryValue -> summaryValue.copyWith(groupCount)).toArray(SummaryValue[]::new);
    }

    /**
     * Returns the internal array itself, so writing into it changes the filters this Group uses.
     */
    public GroupValueIndex[] getAggFilters() {
        return aggFilters;
    }

    /**
     * The union of all aggregate filters, which marks every row that at least one summary needs.
     */
    public GroupValueIndex getAggOrFilter() {
        return GVIFactory.OR(aggFilters);
    }

    /**
     * Dispatches on the aggregate kind through the visitor callback and on innerType, the type of
     * the projection inside the aggregate. innerType is not the aggregate's result type returned
     * by getType.
     */
    public SummaryValue createValue(int summaryIndex) {
        AggregateBasicFunctionProjection projection = aggregateProjections[summaryIndex];
        Type innerType = projection.getProjection().getType();
        return projection.acceptAggregate(new AggregateFunctionProjectionVisitor<SummaryValue>() {
            @Override
            public SummaryValue visitSum() {
                if (innerType.isNumberType()) {
                    return new NumberSumValue();
                }
                throw new UnsupportedOperationException("unsupported projection type for sum aggregation: " + projection);
            }

            @Override
            public SummaryValue visitMax() {
                // Bool, string, date, time and timestamp each have their own max value. Every
                // other type falls back to NumberMaxValue without a number-type check, unlike sum,
                // which throws.
                if (innerType == Type.Bool) {
                    return new BoolMaxValue();
                } else if (innerType == Type.String) {
                    return new StringMaxValue();
                } else if (innerType == Type.Date) {
                    return new DateMaxValue();
                } else if (innerType == Type.Time) {
                    return new TimeMaxValue();
                } else if (innerType == Type.Timestamp) {
                    return new TimestampMaxValue();
                }
                return new NumberMaxValue();
            }

            @Override
            public SummaryValue visitMin() {
                // Min follows the same type order as max, and its fallback is likewise unchecked.
                if (innerType == Type.Bool) {
                    return new BoolMinValue();
                } else if (innerType == Type.String) {
                    return new StringMinValue();
                } else if (innerType == Type.Date) {
                    return new DateMinValue();
                } else if (innerType == Type.Time) {
                    return new TimeMinValue();
                } else if (innerType == Type.Timestamp) {
                    return new TimestampMinValue();
                }
                return new NumberMinValue();
            }

            @Override
            public SummaryValue visitCount() {
                // COUNT over a constant argument, such as COUNT(1), uses the row-count value; any
                // other argument uses NumberCountValue.
                if (VisitorUtils.isConstant(projection.getProjection())) {
                    return new NumberRowCountValue();
                }
                return new NumberCountValue();
            }

            @Override
            public SummaryValue visitDistinctCount() {
                // Distinct count checks in this order: bool first, then any column whose read
                // service has a group (counted through MapServiceProvider), then detail counting
                // by string, date-like or number type. Any other type throws.
                if (innerType == Type.Bool) {
                    return new BoolCountDistinctValue();
                }
                if (resource.readOrGet(projection).hasGroup()) {
                    return new GroupIndexCountDistinctValue(restriction, new MapServiceProvider(resource, projection));
                }
                if (innerType == Type.String) {
                    return new DetailStringCountDistinctValue(restriction);
                } else if (innerType == Type.Date || innerType == Type.Time || innerType == Type.Timestamp) {
                    return new DetailDateCountDistinctValue(restriction);
                } else if (innerType.isNumberType()) {
                    return new DetailNumberCountDistinctValue(restriction);
                }
                throw new UnsupportedOperationException("unsupported projection type for distinct count aggregation: " + projection);
            }

            @Override
            public SummaryValue visitStandardDeviation() {
                if (innerType.isNumberType()) {
                    return new NumberStandardDeviationValue();
                }
                throw new UnsupportedOperationException("unsupported projection type for stddev aggregation: " + projection);
            }

            @Override
            public SummaryValue visitMedian() {
                // Median is the only non-distinct summary that receives the memory restriction.
                if (innerType.isNumberType()) {
                    return new NumberMedianValue(restriction);
                }
                throw new UnsupportedOperationException("unsupported projection type for median aggregation: " + projection);
            }

            @Override
            public SummaryValue visitSumSquare() {
                if (innerType.isNumberType()) {
                    return new NumberSquareSumValue();
                }
                throw new UnsupportedOperationException("unsupported projection type for square sum aggregation: " + projection);
            }

            @Override
            public SummaryValue visitVariance() {
                if (innerType.isNumberType()) {
                    return new NumberVarianceValue();
                }
                throw new UnsupportedOperationException("unsupported projection type for variance aggregation: " + projection);
            }

            @Override
            public SummaryValue visitAvg() {
                if (innerType.isNumberType()) {
                    return new NumberAvgValue();
                }
                throw new UnsupportedOperationException("unsupported projection type for avg aggregation: " + projection);
            }

            @Override
            public SummaryValue visitStringAppend() {
                if (innerType == Type.String) {
                    return new StringAppendValue();
                }
                throw new UnsupportedOperationException("unsupported projection type for string append aggregation: " + projection);
            }

            @Override
            public SummaryValue visitPercentile(double percentile) {
                // Percentile, approximate distinct count, first, last, grouping and distinctValues
                // always throw, whatever the type.
                throw new UnsupportedOperationException("unsupported projection type for percentile aggregation: " + projection);
            }

            @Override
            public SummaryValue visitApproximateDistinctCount() {
                throw new UnsupportedOperationException("unsupported projection type for approximate distinct count aggregation: " + projection);
            }

            @Override
            public SummaryValue visitFirst(boolean ignoreNulls) {
                throw new UnsupportedOperationException("unsupported projection type for first aggregation: " + projection);
            }

            @Override
            public SummaryValue visitLast(boolean ignoreNulls) {
                throw new UnsupportedOperationException("unsupported projection type for last aggregation: " + projection);
            }

            @Override
            public SummaryValue visitGrouping() {
                throw new UnsupportedOperationException("unsupported projection type for grouping aggregation: " + projection);
            }

            @Override
            public SummaryValue visitDistinctValues() {
                throw new UnsupportedOperationException("unsupported projection type for distinctValues aggregation: " + projection);
            }
        });
    }

    public Columnar createEmptyColumnar(int summaryIndex) {
        // The summary's template builds the empty column, typed with the aggregate's result type.
        return templateValues[summaryIndex].createEmptyColumnar(getType(summaryIndex));
    }

    public Type getType(int summaryIndex) {
        // The result type comes from the aggregate projection itself, whereas createValue
        // dispatches on the inner projection's type.
        return aggregateProjections[summaryIndex].getType();
    }
}
