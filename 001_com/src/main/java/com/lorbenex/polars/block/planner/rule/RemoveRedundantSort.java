/*
 * Collapses a sort that sits directly on another sort, so only the outer sort remains, placed over
 * the inner sort's source.
 */
package com.lorbenex.polars.block.planner.rule;

import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.SortNode;
import com.lorbenex.polars.report.common.collect.ImmutableList;

/**
 * 把 sort 下的 sort 去掉一层，只会按最外层 sort 的顺序排序
 */
@Deprecated
public class RemoveRedundantSort implements Rule<SortNode> {
    private static final Capture<SortNode> CHILD = Capture.newCapture();

    private static final Pattern<SortNode> PATTERN = Patterns.sort()
            .with(Patterns.source().matching(Patterns.sort().capturedAs(CHILD)));

    @Override
    public Pattern<SortNode> getPattern() {
        return PATTERN;
    }


    @Override
    public Result apply(SortNode sort, Captures captures, Context context) {
        SortNode child = captures.get(CHILD);

        // The inner sort's source becomes the only child, so the inner sort drops out: sort by b
        // over sort by a over a scan becomes sort by b over the scan.
        return Result.ofPlanNode(sort.replaceChildren(ImmutableList.of(child.getSource())));
    }
}
