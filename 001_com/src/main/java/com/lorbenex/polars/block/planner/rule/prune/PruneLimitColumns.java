/*
 * Narrows a limit node's output columns to the ones the parent project reads, through
 * replaceOutputVariables, and leaves the limit otherwise as it is.
 */
package com.lorbenex.polars.block.planner.rule.prune;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.PlanVariableAllocator;
import com.lorbenex.polars.block.planner.plan.LimitNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;

import java.util.Optional;
import java.util.Set;

public class PruneLimitColumns extends ProjectOffPushDownRule<LimitNode> {
    public PruneLimitColumns() {
        super(Patterns.limit());
    }

    @Override
    protected Optional<PlanNode> pushDownProjectOff(PlanNodeIdAllocator idAllocator, PlanVariableAllocator variableAllocator,
                                                    LimitNode targetNode, Set<VariableReferenceExpression> referencedOutputs) {
        // Equal counts mean there is no column to drop, so no change is reported.
        if (targetNode.getOutputVariables().size() == referencedOutputs.size()) {
            return Optional.empty();
        }

        // Assignments.simple is used here only to turn the referenced set into an output list
        // through getOutputs.
        return Optional.of(targetNode.replaceOutputVariables(Assignments.simple(referencedOutputs).getOutputs()));
    }

}
