package com.lorbenex.polars.block.planner.cost;

import com.lorbenex.polars.block.planner.optimizer.Lookup;
import com.lorbenex.polars.block.planner.plan.AggregateNode;
import com.lorbenex.polars.block.planner.plan.FilterNode;
import com.lorbenex.polars.block.planner.plan.LimitNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.TopNNode;
import com.lorbenex.polars.block.planner.plan.UnionNode;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Estimates the output row count of plan nodes.
 */
public interface StatsProvider {

    PlanNodeStatsEstimate getStats(PlanNode node);

    /**
     * Row counts derived from the plan shape alone: limits bound their input, a global
     * aggregation yields one row, a union sums its inputs, and nodes that keep their rows pass the
     * count through. Everything else is unknown.
     */
    static StatsProvider create(Lookup lookup) {
        Map<PlanNode, PlanNodeStatsEstimate> cache = new IdentityHashMap<>();
        return new StatsProvider() {
            @Override
            public PlanNodeStatsEstimate getStats(PlanNode node) {
                PlanNode resolved = lookup.resolve(node);
                PlanNodeStatsEstimate cached = cache.get(resolved);
                if (cached == null) {
                    cached = new PlanNodeStatsEstimate(rowCount(resolved));
                    cache.put(resolved, cached);
                }
                return cached;
            }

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
                if (node instanceof UnionNode) {
                    double sum = 0;
                    for (PlanNode source : node.getSources()) {
                        sum += getStats(source).getOutputRowCount();
                    }
                    return sum;
                }
                if (node instanceof FilterNode) {
                    return Double.NaN;
                }
                switch (node.getPlanNodeType()) {
                    case PROJECT:
                    case SORT:
                    case OUT_PUT:
                    case WINDOW:
                    case WINDOW_BI:
                        return sourceRows(node);
                    default:
                        return Double.NaN;
                }
            }

            private double sourceRows(PlanNode node) {
                if (node.getSources().size() != 1) {
                    return Double.NaN;
                }
                return getStats(node.getSources().get(0)).getOutputRowCount();
            }

            private double min(double bound, double rows) {
                return Double.isNaN(rows) ? bound : Math.min(bound, rows);
            }
        };
    }
}
