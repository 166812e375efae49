/*
 * Copies a zero-offset limit onto the preserved side of a LEFT or RIGHT join: the left input of a
 * LEFT join, or the right input of a RIGHT join. The original limit stays on top. The join is
 * rebuilt with the same id, type, n-to-n setting, conditions, distribution type and filter, but
 * its output variables become the limit's outputs. Cardinality bounds from QueryCardinalityUtil
 * are used to skip an input that already yields no more rows than the limit.
 */
package com.lorbenex.polars.block.planner.rule.limitdown;

import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Lookup;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.block.planner.plan.LimitNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.rule.QueryCardinalityUtil;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.Range;

/**
 * 下推limit到左右join上
 *
 */
public class PushLimitThroughOuterJoin implements Rule<LimitNode> {
    private static final Capture<JoinNode> CHILD = Capture.newCapture();
    private static final Pattern<LimitNode> PATTERN = Patterns.limit()
            .matching(l -> l.getOffset() == 0L)
            .with(Patterns.source().matching(Patterns.join()
                    .with(Patterns.Join.type().matching(type -> type == JoinNode.JoinType.LEFT ||
                            type == JoinNode.JoinType.RIGHT))
                    .capturedAs(CHILD)));


    @Override
    public Pattern<LimitNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(LimitNode parent, Captures captures, Context context) {
        JoinNode child = captures.get(CHILD);
        PlanNode left = child.getLeft();
        PlanNode right = child.getRight();
        // Joins whose n-to-n setting is DISALLOW are never rewritten by this rule.
        if (child.getN2NAllow() == JoinNode.N2N.DISALLOW) {
            return Result.empty();
        }

        if (child.getJoinType() == JoinNode.JoinType.LEFT) {
            // Only the preserved side is limited and the other side is kept whole. The new limit
            // reuses the parent's offset, which is zero here, and the parent's row count.
            if (!isLimited(left, context.getLookup(), parent.getLimit())) {
                left = new LimitNode(
                        context.getIdAllocator().getNextId(),
                        left,
                        parent.getOffset(),
                        parent.getLimit());
            }
        }
        if (child.getJoinType() == JoinNode.JoinType.RIGHT) {
            if (!isLimited(right, context.getLookup(), parent.getLimit())) {
                right = new LimitNode(
                        context.getIdAllocator().getNextId(),
                        right,
                        parent.getOffset(),
                        parent.getLimit());
            }
        }
        // Reference equality shows whether either side was wrapped. If neither was, returning no
        // change avoids rebuilding an identical join.
        if (child.getLeft() == left && child.getRight() == right) {
            return Result.empty();
        }

        return Result.ofPlanNode(parent.replaceChildren(ImmutableList.<PlanNode>of(new JoinNode(
                child.getId(),
                child.getJoinType(),
                child.getN2NAllow(),
                left,
                right,
                parent.getOutputVariables(),
                child.getConditions(),
                child.getDistributionType(),
                child.getFilter()))));
    }

    /**
     * True only when the node's cardinality range has an upper bound no greater than the limit; an
     * unbounded range counts as not limited. Example: an input of at most 50 rows under a limit of
     * 100 is limited, so no new limit is added.
     */
    private boolean isLimited(PlanNode node, Lookup lookup, long limit) {
        Range<Long> cardinality = QueryCardinalityUtil.extractCardinality(node, lookup);
        return cardinality.hasUpperBound() &&
                cardinality.upperEndpoint() <= limit;
    }
}
