/*
 * Narrows the columns a data source produces when the limit directly above it outputs fewer
 * variables than the source does. The captured data source node is replaced by a new node with a
 * fresh id. Its data source is pruned to the limit's output variables, and the limit keeps its own
 * id, offset and row count.
 */
package com.lorbenex.polars.block.planner.rule.limitdown;

import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.LimitNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.report.common.collect.ImmutableList;

/**
 * 裁剪limit的表，数据源为dataSourceNode时
 *
 */
public class PushLimitColsIntoDataSource implements Rule<LimitNode> {

    private static final Capture<DataSourceNode> CHILD = Capture.newCapture();

    private static final Pattern<LimitNode> PATTERN =
            Patterns.limit().with(Patterns.source().matching(
                    Patterns.dataSource().capturedAs(CHILD)));

    @Override
    public Pattern<LimitNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(LimitNode node, Captures captures, Context context) {
        DataSourceNode dataSourceNode = captures.get(CHILD);
        DataSource oldDataSource = dataSourceNode.getDataSource();
        // Only the counts are compared. Equal counts are taken to mean every column is used, and
        // the rule returns no change.
        if (node.getOutputVariables().size() == oldDataSource.getOutputs().size()) {
            return Result.empty();
        }
        // The limit's outputs are copied into an immutable list, in the limit's output order,
        // before being handed to pruneOutputs.
        return Result.ofPlanNode(new LimitNode(node.getId(),
                new DataSourceNode(PlanNodeIdAllocator.genNextId(), oldDataSource.pruneOutputs(ImmutableList.copyOf(node.getOutputVariables()))),
                node.getOffset(),
                node.getLimit()));
    }
}
