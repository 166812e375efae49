/*
 * Post-processing strategy that wraps a physical node in a ResultCacheQueryNode when the logical
 * plan ends in a limit or an ungrouped aggregate. It never builds nodes itself, and its covert
 * throws.
 */
package com.lorbenex.polars.core.phys;

import com.lorbenex.polars.block.planner.plan.AggregateNode;
import com.lorbenex.polars.block.planner.plan.LimitNode;
import com.lorbenex.polars.block.planner.plan.OutputNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.plan.SingleSourceNode;
import com.lorbenex.polars.core.phys.node.ResultCacheQueryNode;
import com.lorbenex.polars.execution.PrimaryContext;

import java.util.Optional;

public class ResultCacheStrategy implements PlanStrategy {

    @Override
    public Optional<QueryNode> covert(final PlanNode planNode, final PrimaryContext planContext) {
        // 仅作为后差器
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public QueryNode trans(final PlanNode logical, final QueryNode physical) {
        if (needResultCache(logical)) {
            return new ResultCacheQueryNode(physical, logical);
        }

        return physical;
    }

    /**
     * Walks down through output and project nodes, each cast to a single-source node, until it
     * reaches another kind of node; a limit qualifies, and so does an aggregate with no grouping
     * keys. Example: output over project over an aggregate with no keys gives true, while the same
     * chain over an aggregate with one grouping key gives false.
     */
    public static boolean needResultCache(PlanNode node) {
        PlanNode source = node;

        while (source instanceof OutputNode || source instanceof ProjectNode) {
            source = ((SingleSourceNode) source).getSource();
        }

        if (source instanceof LimitNode) {
            return true;
        }

        if (source instanceof AggregateNode) {
            return ((AggregateNode) source).getGroupingKeys().isEmpty();
        }

        return false;
    }
}
