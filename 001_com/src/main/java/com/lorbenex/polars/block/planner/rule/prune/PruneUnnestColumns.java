/*
 * Drops replicate columns of an unnest that the parent project doesn't read. It places a
 * ProjectNode below the unnest holding the kept replicate columns and all unnest columns. It also
 * removes the ordinality column when one exists and isn't read.
 */
package com.lorbenex.polars.block.planner.rule.prune;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.PlanVariableAllocator;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.plan.UnnestNode;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public class PruneUnnestColumns extends ProjectOffPushDownRule<UnnestNode> {
    public PruneUnnestColumns() {
        super(Patterns.unnest());
    }

    @Override
    protected Optional<PlanNode> pushDownProjectOff(
            PlanNodeIdAllocator idAllocator,
            PlanVariableAllocator variableAllocator,
            UnnestNode targetNode,
            Set<VariableReferenceExpression> referencedOutputs) {


        // Equal counts mean every output is referenced, so there is nothing to prune.
        if (referencedOutputs.size() == targetNode.getOutputVariables().size()) {
            return Optional.empty();
        }

        List<VariableReferenceExpression> usedVariables = new ArrayList<>();
        // Kept replicate columns stay in their original order, and that list becomes both part of
        // the new project and the new node's replicate list.
        for (VariableReferenceExpression v : targetNode.getReplicateCols()) {
            if (referencedOutputs.contains(v)) {
                usedVariables.add(v);
            }
        }

        // 复制列全部被引用时不做裁剪
        if (usedVariables.size() == targetNode.getReplicateCols().size()) {
            // No pruning happens when every replicate column is referenced, even if an unread
            // ordinality column could be dropped. Ordinality alone therefore never triggers a
            // rewrite.
            return Optional.empty();
        }


        // This is true only when an ordinality column exists and the parent doesn't read it; in
        // that case null is passed in its place.
        boolean pruneOrdinality = targetNode.getOrdinality().isPresent() && !referencedOutputs.contains(targetNode.getOrdinality().get());
        // Unnest columns always go into the new project, because the unnest expands them whether
        // or not the parent reads them.
        return Optional.of(new UnnestNode(
                idAllocator.getNextId(),
                new ProjectNode(idAllocator.getNextId(), targetNode.getSource(),
                        Assignments.builder()
                                .addAll(usedVariables)
                                .addAll(targetNode.getUnnestCols()).build()),
                usedVariables,
                targetNode.getUnnestCols(),
                pruneOrdinality ? null : targetNode.getOrdinality().orElse(null)
        ));
    }
}
