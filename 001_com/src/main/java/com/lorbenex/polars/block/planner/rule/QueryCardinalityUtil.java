/*
 * Computes a range of possible row counts for a plan node from the node types alone. It walks down
 * through each node's sources, and every node is resolved through the Lookup before its type is
 * tested. Exact counts come only from an EmptyDataSource or from a global aggregation. Limits and
 * top-N clamp their source's range, filters and grouped aggregations lower it to zero, unions add
 * up their sources, and row-preserving node types pass their source's range through. isAtMost and
 * isEmpty test only the upper bound of that range.
 */
package com.lorbenex.polars.block.planner.rule;

import com.lorbenex.polars.block.planner.optimizer.Lookup;
import com.lorbenex.polars.block.planner.plan.AggregateNode;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.FilterNode;
import com.lorbenex.polars.block.planner.plan.LimitNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.TopNNode;
import com.lorbenex.polars.block.planner.plan.UnionNode;
import com.lorbenex.polars.block.planner.rule.remove.EmptyDataSource;
import com.lorbenex.polars.report.common.collect.Range;

/**
 * Bounds on the number of rows a plan produces, from its shape alone.
 */
public final class QueryCardinalityUtil {
    private QueryCardinalityUtil() {
    }

    /**
     * A range with no upper bound never passes, so an unknown cardinality answers false for any
     * maxCardinality.
     */
    public static boolean isAtMost(PlanNode node, Lookup lookup, long maxCardinality) {
        Range<Long> cardinality = extractCardinality(node, lookup);
        return cardinality.hasUpperBound() && cardinality.upperEndpoint() <= maxCardinality;
    }

    /**
     * For example, a limit of 0 over any source gives the range [0, 0], so it counts as empty.
     */
    public static boolean isEmpty(PlanNode node, Lookup lookup) {
        return isAtMost(node, lookup, 0);
    }

    public static Range<Long> extractCardinality(PlanNode node, Lookup lookup) {
        // The type checks below see the node that the lookup returns, not the node that was passed
        // in.
        PlanNode resolved = lookup.resolve(node);
        if (resolved instanceof DataSourceNode) {
            // Only an EmptyDataSource gives an exact count; any other source is treated as having
            // an unknown size of at least zero.
            if (((DataSourceNode) resolved).getDataSource() instanceof EmptyDataSource) {
                return Range.singleton(0L);
            }
            return Range.atLeast(0L);
        }
        if (resolved instanceof LimitNode) {
            LimitNode limit = (LimitNode) resolved;
            // For example, a source of [0, ∞) with a limit of 10 gives [0, 10], and a source of
            // [5, 5] with a limit of 3 gives [3, 3].
            return atMost(extractCardinality(limit.getSource(), lookup), limit.getLimit());
        }
        if (resolved instanceof TopNNode) {
            TopNNode topN = (TopNNode) resolved;
            return atMost(extractCardinality(topN.getSource(), lookup), topN.getN());
        }
        if (resolved instanceof FilterNode) {
            Range<Long> source = extractCardinality(((FilterNode) resolved).getSource(), lookup);
            // A filter may drop every row, so the lower bound becomes 0 and the source's upper
            // bound, if there is one, is kept.
            return source.hasUpperBound() ? Range.closed(0L, source.upperEndpoint()) : Range.atLeast(0L);
        }
        if (resolved instanceof AggregateNode) {
            AggregateNode aggregate = (AggregateNode) resolved;
            // An aggregation with no grouping keys and a single grouping set yields exactly one
            // row, whatever its source produces.
            if (aggregate.getGroupingKeys().isEmpty() && aggregate.isSingleGroupingSet()) {
                return Range.singleton(1L);
            }
            Range<Long> source = extractCardinality(aggregate.getSource(), lookup);
            return source.hasUpperBound() ? Range.closed(0L, source.upperEndpoint()) : Range.atLeast(0L);
        }
        if (resolved instanceof UnionNode) {
            long lower = 0;
            long upper = 0;
            boolean bounded = true;
            // Bounds add up across sources: [2, 2] and [0, 5] give [2, 7]. A single unbounded
            // source leaves only the summed lower bound.
            for (PlanNode source : resolved.getSources()) {
                Range<Long> range = extractCardinality(source, lookup);
                lower += range.hasLowerBound() ? range.lowerEndpoint() : 0;
                if (range.hasUpperBound()) {
                    upper += range.upperEndpoint();
                } else {
                    bounded = false;
                }
            }
            return bounded ? Range.closed(lower, upper) : Range.atLeast(lower);
        }
        // Project, sort, output and window nodes take their first source's range; any other node
        // type gets [0, ∞).
        switch (resolved.getPlanNodeType()) {
            case PROJECT:
            case SORT:
            case OUT_PUT:
            case WINDOW:
            case WINDOW_BI:
                // these keep the number of rows of their source
                return extractCardinality(resolved.getSources().get(0), lookup);
            default:
                return Range.atLeast(0L);
        }
    }

    private static Range<Long> atMost(Range<Long> source, long limit) {
        // Both endpoints are clamped to the limit. A missing upper bound becomes the limit itself,
        // and a missing lower bound becomes 0.
        long lower = source.hasLowerBound() ? Math.min(source.lowerEndpoint(), limit) : 0L;
        long upper = source.hasUpperBound() ? Math.min(source.upperEndpoint(), limit) : limit;
        return Range.closed(lower, upper);
    }
}
