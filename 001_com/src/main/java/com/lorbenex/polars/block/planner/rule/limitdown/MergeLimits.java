/*
 * Collapses a zero-offset limit that sits directly on another limit into one limit over the inner
 * limit's source. The result keeps the inner offset, the smaller of the two row counts, and the
 * outer node's output variables.
 */
package com.lorbenex.polars.block.planner.rule.limitdown;

import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.LimitNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;

/**
 * 合并limit
 *
 */
public class MergeLimits implements Rule<LimitNode> {
    private static final Capture<LimitNode> CHILD = Capture.newCapture();
    /**
     * The outer offset must be zero, because skipping rows after the inner limit could not be
     * written as a single offset and limit pair.
     */
    private static final Pattern<LimitNode> PATTERN = Patterns.limit()
            .matching(l -> l.getOffset() == 0)
            .with(Patterns.source().matching(
                    Patterns.limit().capturedAs(CHILD)));

    @Override
    public Pattern<LimitNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(LimitNode parent, Captures captures, Context context) {
        LimitNode child = captures.get(CHILD);
        // Example: an outer limit 10 over an inner offset 5, limit 20 becomes offset 5, limit 10
        // over the inner source, which is rows 6 to 15 as before.
        return Result.ofPlanNode(new LimitNode(
                PlanNodeIdAllocator.genNextId(),
                child.getSource(),
                child.getOffset(),
                Math.min(parent.getLimit(), child.getLimit()),
                parent.getOutputVariables()));
    }
}
