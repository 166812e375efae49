/*
 * Planner rule that folds a LimitNode's offset and limit into a TableScanSource directly beneath
 * it as a LimitExpression. The pattern fires only when the limit's child is a DataSourceNode
 * wrapping a TableScanSource. apply then attaches the expression to a copy of the source and
 * leaves the LimitNode in place above the rewritten scan.
 */
package com.lorbenex.polars.datasource;

import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.LimitNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.TableScanSource;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.base.DataSourceExpression;
import com.lorbenex.polars.spi.base.LimitExpression;

/**
 * 将Limit下推到TableScan中，TableScanSource已有其他表达式时不支持
 */
public class PushLimitIntoDataSource implements Rule<LimitNode> {
    private static final Capture<DataSourceNode> CHILD = Capture.newCapture();
    /**
     * Matches a LimitNode whose source is a DataSourceNode holding a TableScanSource, and captures
     * that DataSourceNode as CHILD for apply.
     */
    private static final Pattern<LimitNode> PATTERN =
        Patterns.limit().with(Patterns.source().matching(Patterns.dataSource().matching(sourceNode -> (sourceNode.getDataSource() instanceof TableScanSource)).capturedAs(CHILD)));

    @Override
    public Pattern<LimitNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(LimitNode node, Captures captures, Context context) {
        DataSourceNode dataSourceNode = captures.get(CHILD);
        TableScanSource source = (TableScanSource) dataSourceNode.getDataSource();

        DataSourceExpression expr = source.getExpression();
        if (expr != null) {
            // A LIMIT already on the scan means the limit was pushed before, so returning empty
            // stops the rule rewriting the same subtree again; any other existing expression is
            // rejected.
            if (expr.op() == DataSourceExpression.Operation.LIMIT) {
                return Result.empty();
            } else {
                throw new UnsupportedOperationException("unsupported other expression" + expr.op().name() + "with limit.");
            }
        }
        // The new DataSourceNode reuses the old id, and the LimitNode stays on top of it.
        return Result.ofPlanNode(node.replaceChildren(ImmutableList.of(new DataSourceNode(dataSourceNode.getId(),
                source.withLimit(new LimitExpression(node.getOffset(), node.getLimit()))))));
    }
}
