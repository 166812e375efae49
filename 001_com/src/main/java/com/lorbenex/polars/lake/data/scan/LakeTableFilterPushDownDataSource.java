package com.lorbenex.polars.lake.data.scan;

import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.FilterNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.lake.data.storage.RowExpression2IcebergExpressionUtils;
import com.lorbenex.polars.report.common.collect.ImmutableList;

/**
 * Hands a filter over a lake table scan to the lake reader, so it can skip data files and rows.
 * Only predicates the reader understands (a column equal to a constant) are handed down. The
 * filter node stays above the scan, so the result does not depend on the reader applying it.
 */
public class LakeTableFilterPushDownDataSource implements Rule<FilterNode> {
    private static final Capture<DataSourceNode> CHILD = Capture.newCapture();
    private static final Pattern<FilterNode> PATTERN = Patterns.filter()
            .with(Patterns.source().matching(Patterns.dataSource()
                    .matching(node -> node.getDataSource() instanceof PolarsLakeTableDataSource
                            && !node.getDataSource().getFilter().isPresent())
                    .capturedAs(CHILD)));

    @Override
    public Pattern<FilterNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(FilterNode node, Captures captures, Context context) {
        DataSourceNode dataSourceNode = captures.get(CHILD);
        PolarsLakeTableDataSource source = (PolarsLakeTableDataSource) dataSourceNode.getDataSource();
        try {
            RowExpression2IcebergExpressionUtils.convert(node.getPredicate());
        } catch (UnsupportedOperationException | IllegalArgumentException e) {
            return Result.empty();
        }
        return Result.ofPlanNode(node.replaceChildren(ImmutableList.of(
                new DataSourceNode(dataSourceNode.getId(), source.filter(node.getPredicate())))));
    }
}
