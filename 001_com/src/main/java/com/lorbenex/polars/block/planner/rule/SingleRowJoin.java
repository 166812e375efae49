/*
 * Matches an inner join whose chosen input is an aggregation with no grouping keys and at least
 * one aggregation not already SINGLE_VALUE. It replaces that input with a new aggregation in which
 * every call becomes SINGLE_VALUE over its own output variable. Left and Right differ only in the
 * input position they match and where they splice in the new node. Once every call is
 * SINGLE_VALUE, the pattern stops matching, so the rule does not fire again on its own output.
 */
package com.lorbenex.polars.block.planner.rule;

import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.AggregateNode;
import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;

/**
 * inner join(y.ts=xv.timestamp and y.value=xv.x,inner join(topn(1,channel_id=1,readtime desc,
 * topn(1,timestamp=1518133654000,group by sensor_id)),xv,xv.id=y.id), filter(timestamp=1518133654000))
 * ->
 * left aggregation(not group by), right
 */
public abstract class SingleRowJoin
        implements Rule<JoinNode>
{
    /**
     * One static capture shared by both subclasses' patterns; it names the matched aggregation for
     * apply.
     */
    private static final Capture<AggregateNode> CHILD = Capture.newCapture();
    /**
     * Maps a join input position (0 left, 1 right) to the full pattern for that side.
     */
    private final static IntFunction<Pattern<JoinNode>> PATTERN = pos -> Patterns.join()
            .with(Patterns.Join.type().equalTo(JoinNode.JoinType.INNER))
            .with(Patterns.Join.input(pos).matching(Patterns.aggregate()
                    .with(Pattern.empty(Patterns.Aggregate.groupingKeys()))
                    .with(Patterns.Aggregate.aggregations().matching(aggregations -> {
                        // Returns true on the first call that is not SINGLE_VALUE. For example,
                        // {a: SUM, b: SINGLE_VALUE} matches, {a: SINGLE_VALUE} does not, and an
                        // empty map does not.
                        for (Map.Entry<VariableReferenceExpression, AggregateCall> entry : aggregations.entrySet()) {
                            if(entry.getValue().getSignature().getAggregation() != AggregateSignature.Aggregation.SINGLE_VALUE) {
                                return true;
                            }
                        }
                        return false;
                    }))
                    .capturedAs(SingleRowJoin.CHILD)));

    @Override
    public Result apply(JoinNode node, Captures captures, Rule.Context context)
    {
        AggregateNode aggregate = captures.get(CHILD);
        // LinkedHashMap keeps the aggregation outputs in their original order.
        LinkedHashMap<VariableReferenceExpression, AggregateCall> aggregations = new LinkedHashMap<>();
        aggregate.getAggregations().forEach((key, value) -> {
            var call = aggregations.put(key, trans(key, value));
        });
        // The new aggregation gets a fresh id and keeps the old grouping keys, which the pattern
        // proved empty, and the old selected outputs.
        AggregateNode newSource = new AggregateNode(
                context.getIdAllocator().getNextId(),
                aggregate,
                aggregate.getGroupingKeys(),
                null,
                aggregations,
                aggregate.getSelectedOutputs()); // 行转列
        // The join keeps its other child; only the matched side is swapped.
        return Result.ofPlanNode(node.replaceChildren(replaceSources(node.getSources(), newSource)));
    }

    /**
     * Each call must have exactly one operand. It keeps its return type, becomes SINGLE_VALUE, and
     * reads the aggregation's own output variable; for example, x := max(v) becomes x :=
     * single_value(x).
     */
    private AggregateCall trans(VariableReferenceExpression input, AggregateCall call)
    {
        Preconditions.checkArgument(call.getOperands().size() == 1);
        return call.signature(
                AggregateSignature.create(AggregateSignature.Aggregation.SINGLE_VALUE, call.getSignature().getReturnType()))
                .operand(input);
    }

    /**
     * Returns the join's two sources with newSource placed at the side the subclass matched.
     */
    abstract List<PlanNode> replaceSources(List<PlanNode> sources, PlanNode newSource);

    public static class Left
            extends SingleRowJoin
    {
        private final Pattern<JoinNode> leftPattern = PATTERN.apply(0);

        @Override
        public Pattern<JoinNode> getPattern()
        {
            return leftPattern;
        }

        @Override
        List<PlanNode> replaceSources(List<PlanNode> sources, PlanNode newSource)
        {
            // Assumes the join has two sources; index 1 is kept unchanged.
            return ImmutableList.of(newSource, sources.get(1));
        }
    }

    public static class Right
            extends SingleRowJoin
    {
        private final Pattern<JoinNode> rightPattern = PATTERN.apply(1);

        @Override
        public Pattern<JoinNode> getPattern()
        {
            return rightPattern;
        }

        @Override
        List<PlanNode> replaceSources(List<PlanNode> sources, PlanNode newSource)
        {
            // Index 0 is kept unchanged and the new aggregation takes the right side.
            return ImmutableList.of(sources.get(0), newSource);
        }
    }
}
