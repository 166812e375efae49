/*
 * Narrows an aggregate's output list to the columns the parent project reads. Its source, grouping
 * keys, grouping sets and aggregations stay unchanged. A referenced output whose name matches a
 * grouping key is swapped for the key's own variable instance.
 */
package com.lorbenex.polars.block.planner.rule.prune;

import com.lorbenex.polars.block.planner.PlanVariableAllocator;
import com.lorbenex.polars.block.planner.plan.AggregateNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class PruneAggregateColumns extends ProjectOffPushDownRule<AggregateNode> {
    public PruneAggregateColumns() {
        super(Patterns.aggregate());
    }

    @Override
    protected Optional<PlanNode> pushDownProjectOff(PlanNodeIdAllocator idAllocator, PlanVariableAllocator variableAllocator, AggregateNode targetNode, Set<VariableReferenceExpression> referencedOutputs) {
        // When the counts match, no output would be dropped, so the rule reports no change. This
        // also keeps it from rewriting its own result again and again.
        if (targetNode.getOutputVariables().size()
                == referencedOutputs.size()) {
            return Optional.empty();
        }
        // 保留groupName
        Map<String, VariableReferenceExpression> aggKey = new LinkedHashMap<>();
        // Keys are indexed by name so that a referenced output sharing a grouping key's name
        // resolves to the key object itself. For example, an output named region maps to the
        // grouping key named region.
        targetNode.getGroupingKeys().forEach(variableReferenceExpression -> aggKey.put(variableReferenceExpression.getName(), variableReferenceExpression));

        return Optional.of(new AggregateNode(PlanNodeIdAllocator.genNextId(),
                targetNode.getSource(),
                targetNode.getGroupingKeys(),
                targetNode.getGroupingSets(),
                targetNode.getAggregations(),
                referencedOutputs.stream()
                        .map(output -> {
                            // Outputs not named after a grouping key pass through as they are. The
                            // set built by Collectors.toSet has no defined order.
                            VariableReferenceExpression keyed = aggKey.get(output.getName());
                            return keyed == null ? output : keyed;
                        })
                        .collect(Collectors.toSet())));
    }
}
