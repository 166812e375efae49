/*
 * Keeps a filter in place but inserts a ProjectNode beneath it. That project passes through only
 * the columns the parent project reads plus those the predicate reads, so any column needed by
 * neither is dropped below the filter.
 */
package com.lorbenex.polars.block.planner.rule.prune;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.PlanVariableAllocator;
import com.lorbenex.polars.block.planner.plan.FilterNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.formula.compiler.expression.RowExpressionUtils;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

public class PruneFilterColumns extends ProjectOffPushDownRule<FilterNode> {
    public PruneFilterColumns() {
        super(Patterns.filter());
    }

    @Override
    protected Optional<PlanNode> pushDownProjectOff(PlanNodeIdAllocator idAllocator, PlanVariableAllocator variableAllocator,
                                                    FilterNode targetNode, Set<VariableReferenceExpression> referencedOutputs) {
        // Predicate columns must be added because the filter still evaluates its predicate on rows
        // from the new project. For example, with a predicate amount > 10, amount must stay even
        // when the parent never reads it.
        LinkedHashSet<VariableReferenceExpression> used = new LinkedHashSet<>(referencedOutputs);
        used.addAll(RowExpressionUtils.extractColumnVariables(targetNode.getPredicate()));
        // When the combined set is as large as the filter's output, nothing would be removed, so
        // no rewrite happens.
        if (targetNode.getOutputVariables().size() == used.size()) {
            return Optional.empty();
        }

        // The new project gets its id from the context allocator and takes over the filter's old
        // source; the filter node itself is kept with only its child replaced.
        return Optional.of(targetNode.replaceChildren(ImmutableList.of(new ProjectNode(
                idAllocator.getNextId(),
                targetNode.getSource(),
                Assignments.simple(used)))
        ));
    }

}
