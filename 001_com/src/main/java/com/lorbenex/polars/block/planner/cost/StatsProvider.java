/*
 * Builds providers that estimate a plan bottom-up on demand, each node's estimate coming from its
 * sources' estimates through recursive getStats calls. Every request first resolves the node
 * through the Lookup, so a group reference is estimated as the node it stands for. The result is
 * cached per resolved node by identity, so a node reached along several paths is estimated once.
 * Filters delegate to a FilterStatsCalculator built here, and table scans and data sources take
 * the scans function's answer.
 */
package com.lorbenex.polars.block.planner.cost;

import com.lorbenex.polars.block.planner.optimizer.Lookup;
import com.lorbenex.polars.block.planner.plan.AggregateNode;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.FilterNode;
import com.lorbenex.polars.block.planner.plan.LimitNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.TableScanNode;
import com.lorbenex.polars.block.planner.plan.TopNNode;
import com.lorbenex.polars.block.planner.plan.UnionNode;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Estimates the output row count of plan nodes.
 */
public interface StatsProvider {

    PlanNodeStatsEstimate getStats(PlanNode node);

    /**
     * Row counts derived from the plan shape alone: limits bound their input, a global
     * aggregation yields one row, a union sums its inputs, and nodes that keep their rows pass the
     * count through. Everything else, table scans included, is unknown.
     */
    static StatsProvider create(Lookup lookup) {
        // The scans function answers unknown for every scan, so only counts fixed by the plan
        // shape, such as limits and global aggregations, come out known.
        return create(lookup, node -> PlanNodeStatsEstimate.unknown());
    }

    /**
     * As {@link #create(Lookup)}, with the estimates of the table scans from {@code scans}: a
     * filter then applies its predicate to its input's estimate, and a grouping yields at most the
     * product of its keys' distinct counts.
     */
    static StatsProvider create(Lookup lookup, Function<PlanNode, PlanNodeStatsEstimate> scans) {
        FilterStatsCalculator filters = new FilterStatsCalculator(new ScalarStatsCalculator(), new StatsNormalizer());
        // Keyed by node identity, not equals, and shared by all calls on this provider. Entries
        // are never removed, so a node keeps its first estimate for the provider's whole life.
        Map<PlanNode, PlanNodeStatsEstimate> cache = new IdentityHashMap<>();
        return new StatsProvider() {
            @Override
            public PlanNodeStatsEstimate getStats(PlanNode node) {
                PlanNode resolved = lookup.resolve(node);
                PlanNodeStatsEstimate cached = cache.get(resolved);
                // A plain null check: estimate recurses into getStats, which stores other entries
                // in the same map before this one is stored.
                if (cached == null) {
                    cached = estimate(resolved);
                    cache.put(resolved, cached);
                }
                return cached;
            }

            private PlanNodeStatsEstimate estimate(PlanNode node) {
                if (node instanceof TableScanNode || node instanceof DataSourceNode) {
                    return scans.apply(node);
                }
                if (node instanceof FilterNode) {
                    return filters.filterStats(getStats(((FilterNode) node).getSource()), ((FilterNode) node).getPredicate());
                }
                // Example: keys with 10 and 20 distinct values over 150 input rows give min(200,
                // 150) = 150 groups. A key with a NaN count makes the product NaN, and Math.min
                // then returns NaN. Aggregations with no keys fall through to rowCount, which
                // gives 1.
                if (node instanceof AggregateNode && !((AggregateNode) node).getGroupingKeys().isEmpty()) {
                    PlanNodeStatsEstimate input = getStats(node.getSources().get(0));
                    double groups = 1;
                    for (VariableReferenceExpression key : ((AggregateNode) node).getGroupingKeys()) {
                        groups *= input.getVariableStatistics(key).getDistinctValuesCount();
                    }
                    return new PlanNodeStatsEstimate(Math.min(groups, input.getOutputRowCount()));
                }
                // These nodes keep their input's rows, so they share the input's whole estimate
                // object, variable statistics included, not only its count.
                switch (node.getPlanNodeType()) {
                    case PROJECT:
                    case SORT:
                    case OUT_PUT:
                        return getStats(node.getSources().get(0));
                    default:
                        return new PlanNodeStatsEstimate(rowCount(node));
                }
            }

            // Example: a limit of 10 over 4 rows gives 4, and over an unknown count it gives 10.
            private double rowCount(PlanNode node) {
                if (node instanceof LimitNode) {
                    return min(((LimitNode) node).getLimit(), sourceRows(node));
                }
                if (node instanceof TopNNode) {
                    return min(((TopNNode) node).getCount(), sourceRows(node));
                }
                if (node instanceof AggregateNode) {
                    return ((AggregateNode) node).getGroupingKeys().isEmpty() ? 1 : Double.NaN;
                }
                // An unknown count in any input makes the sum NaN.
                if (node instanceof UnionNode) {
                    double sum = 0;
                    for (PlanNode source : node.getSources()) {
                        sum += getStats(source).getOutputRowCount();
                    }
                    return sum;
                }
                switch (node.getPlanNodeType()) {
                    case WINDOW:
                    case WINDOW_BI:
                        return sourceRows(node);
                    default:
                        return Double.NaN;
                }
            }

            // A node with zero or several sources has no single input to bound it, so its count is
            // unknown.
            private double sourceRows(PlanNode node) {
                if (node.getSources().size() != 1) {
                    return Double.NaN;
                }
                return getStats(node.getSources().get(0)).getOutputRowCount();
            }

            // Math.min returns NaN if either side is NaN. Here an unknown row count yields the
            // bound instead.
            private double min(double bound, double rows) {
                return Double.isNaN(rows) ? bound : Math.min(bound, rows);
            }
        };
    }
}
