/*
 * Copies a zero-offset limit onto each union input that might yield more rows than the limit,
 * while the original limit stays above the union. The union is rebuilt with its own id, the
 * parent's output variables, and a mapping from each of those outputs to the input variables the
 * old union listed for it.
 */
package com.lorbenex.polars.block.planner.rule.limitdown;

import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.LimitNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.UnionNode;
import com.lorbenex.polars.block.planner.rule.QueryCardinalityUtil;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 将limit下推到union之下
 *
 */
public class PushLimitThroughUnion implements Rule<LimitNode> {
    private static final Capture<UnionNode> CHILD = Capture.newCapture();

    private static final Pattern<LimitNode> PATTERN = Patterns.limit()
            .matching(limitNode -> limitNode.getOffset() == 0)
            .with(Patterns.source().matching(Patterns.union().capturedAs(CHILD)));


    @Override
    public Pattern<LimitNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(LimitNode parent, Captures captures, Context context) {
        UnionNode unionNode = captures.get(CHILD);

        // When every input is already known to produce no more rows than the limit, a new limit
        // would add nothing, so the rule returns no change.
        if (unionNode.getSources().stream()
                .allMatch(source -> QueryCardinalityUtil.isAtMost(source, context.getLookup(), parent.getLimit()))) {
            return Result.empty();
        }

        ImmutableList.Builder<PlanNode> builder = ImmutableList.builder();

        for (PlanNode child : unionNode.getSources()) {
            // Inputs within the bound are kept as they are, and the others get a limit with the
            // parent's offset and row count. Example: a limit of 10 over one input bounded at 5
            // and one unbounded input keeps the first and wraps the second.
            if (QueryCardinalityUtil.isAtMost(child, context.getLookup(), parent.getLimit())) {
                builder.add(child);
            } else {
                builder.add(new LimitNode(context.getIdAllocator().getNextId(),
                        child,
                        parent.getOffset(),
                        parent.getLimit()));
            }
        }
        // The new mapping keeps entries only for the parent's output variables, which are also the
        // rebuilt union's outputs.
        Map<VariableReferenceExpression, List<VariableReferenceExpression>> output2Input = new HashMap<>();
        parent.getOutputVariables().forEach(
                output -> output2Input.put(output, unionNode.getOutput2Input().get(output))
        );
        return Result.ofPlanNode(parent.replaceChildren(ImmutableList.<PlanNode>of(new UnionNode(
                unionNode.getId(),
                builder.build(),
                parent.getOutputVariables(),
                output2Input))));
    }
}
