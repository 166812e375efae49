/*
 * Rewrites a limit sitting directly on a sort into a TopN over the sort's input, keeping enough
 * ordered rows for both limit and offset; the rule reports itself disabled.
 */
package com.lorbenex.polars.block.planner.rule;

import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.LimitNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;
import com.lorbenex.polars.block.planner.plan.SortNode;
import com.lorbenex.polars.block.planner.plan.TopNNode;
import com.lorbenex.polars.report.common.collect.ImmutableList;

public class SortLimit2TopN
        implements Rule<LimitNode>
{
    /**
     * Captures the matched sort so apply can read its input and ordering.
     */
    private final Capture<SortNode> CHILD = Capture.newCapture();
    private final Pattern<LimitNode> PATTERN = Patterns.limit()
            .with(Patterns.source().matching(Patterns.sort().capturedAs(CHILD)));

    @Override
    public boolean isEnabled()
    {
        return false;
    }

    @Override
    public Pattern<LimitNode> getPattern()
    {
        return PATTERN;
    }

    @Override
    public Result apply(LimitNode limit, Captures captures, Context context)
    {
        SortNode sort = captures.get(CHILD);
        // TopN keeps limit plus offset rows; for example, limit 10 with offset 5 keeps 15. The id
        // comes from the static genNextId, not from the context's allocator.
        PlanNode ret = new TopNNode(PlanNodeIdAllocator.genNextId(), sort.getSource(), sort.getOrderingSchemas(), limit.getLimit() + limit.getOffset());
        // With a non-zero offset, the limit stays above the TopN to skip the offset rows. With
        // offset 0, the TopN replaces the limit entirely.
        if (limit.getOffset() != 0) {
            ret = limit.replaceChildren(ImmutableList.of(ret));
        }
        return Result.ofPlanNode(ret);
    }
}
