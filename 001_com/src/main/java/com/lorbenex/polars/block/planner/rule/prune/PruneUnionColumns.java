/*
 * Narrows a union's outputs to the referenced ones. For each kept output it keeps the mapping to
 * that output's input variables, and it leaves the sources themselves untouched.
 */
package com.lorbenex.polars.block.planner.rule.prune;

import com.lorbenex.polars.block.planner.PlanVariableAllocator;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;
import com.lorbenex.polars.block.planner.plan.UnionNode;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class PruneUnionColumns extends ProjectOffPushDownRule<UnionNode> {
    public PruneUnionColumns() {
        super(Patterns.union());
    }

    @Override
    protected Optional<PlanNode> pushDownProjectOff(PlanNodeIdAllocator idAllocator, PlanVariableAllocator variableAllocator,
                                                    UnionNode targetNode, Set<VariableReferenceExpression> referencedOutputs) {

        // Equal counts mean every output is still read, so no change is reported.
        if (targetNode.getOutputVariables().size() == referencedOutputs.size()) {
            return Optional.empty();
        }
        // Only referenced outputs stay in the mapping. For example, a union with outputs a, b and
        // c where only a is read ends up with a single entry, a, mapped to its inputs.
        Map<VariableReferenceExpression, List<VariableReferenceExpression>> output2Input = new HashMap<>();
        referencedOutputs.forEach(output -> output2Input.put(output, targetNode.getOutput2Input().get(output)));
        return Optional.of(new UnionNode(
                PlanNodeIdAllocator.genNextId(),
                targetNode.getSources(),
                targetNode.getOutputVariables().stream().filter(referencedOutputs::contains).collect(Collectors.toList()),
                output2Input
        ));
    }
}
