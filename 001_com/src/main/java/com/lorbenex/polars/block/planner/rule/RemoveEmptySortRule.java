/*
 * Replaces a sort node that has no ordering schemas with its own source; a sort with any ordering
 * is left alone.
 */
package com.lorbenex.polars.block.planner.rule;

import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.SortNode;

/**
 * 从代码逻辑看，说明sort按照空排序，并不影响结果
 */
public class RemoveEmptySortRule implements Rule<SortNode> {
    private static final Capture<PlanNode> CHILD = Capture.newCapture();

    /**
     * Captures the sort's source, whatever its node type, so apply can return it directly.
     */
    private static final Pattern<SortNode> PATTERN = Patterns.sort().with(Patterns.source().capturedAs(CHILD));

    @Override
    public Pattern<SortNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(SortNode node, Captures captures, Context context) {
        // Only an empty ordering list is rewritten, and then the captured child takes the sort's
        // place unchanged.
        if (!node.getOrderingSchemas().isEmpty()) {
            return Result.empty();
        }

        return Result.ofPlanNode(captures.get(CHILD));
    }
}
