/*
 * Rebuilds the inner of two stacked projects so that it keeps only the assignments whose outputs
 * the outer project reads, over the same source.
 */
package com.lorbenex.polars.block.planner.rule.prune;

import com.lorbenex.polars.block.planner.PlanVariableAllocator;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;

import java.util.Optional;
import java.util.Set;

public class PruneProjectColumns extends ProjectOffPushDownRule<ProjectNode> {
    public PruneProjectColumns() {
        super(Patterns.project());
    }

    /**
     * Unlike the other rules, this one has no size check. A new project is returned on every
     * match, even when all assignments are kept, so the rule reports a change each time it
     * matches.
     */
    @Override
    protected Optional<PlanNode> pushDownProjectOff(PlanNodeIdAllocator idAllocator, PlanVariableAllocator variableAllocator,
                                                    ProjectNode childProjectNode, Set<VariableReferenceExpression> referencedOutputs) {
        // 只保留子ProjectNode中被引用的赋值
        return Optional.of(new ProjectNode(PlanNodeIdAllocator.genNextId(), childProjectNode.getSources().get(0), childProjectNode.getAssignments().filter(referencedOutputs)));
    }
}
