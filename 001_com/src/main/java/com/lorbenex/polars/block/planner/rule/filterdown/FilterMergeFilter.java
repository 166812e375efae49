package com.lorbenex.polars.block.planner.rule.filterdown;

import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.FilterNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;

/**
 * Merges two stacked filters into one whose predicate is the conjunction of both. A lower filter
 * with a row limit is kept, since the limit applies before the upper predicate.
 */
public class FilterMergeFilter implements Rule<FilterNode> {
    private static final Capture<FilterNode> CHILD = Capture.newCapture();
    private static final Pattern<FilterNode> PATTERN = Patterns.filter()
            .with(Patterns.source().matching(Patterns.filter()
                    .matching(child -> !child.getLimit().isPresent())
                    .capturedAs(CHILD)));

    @Override
    public Pattern<FilterNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(FilterNode parent, Captures captures, Context context) {
        FilterNode child = captures.get(CHILD);
        return Result.ofPlanNode(new FilterNode(
                parent.getId(),
                child.getSource(),
                RowExpressions.and(child.getPredicate(), parent.getPredicate()),
                parent.getLimit()));
    }
}
