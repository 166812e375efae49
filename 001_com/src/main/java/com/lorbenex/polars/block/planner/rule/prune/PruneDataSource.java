/*
 * Shrinks a data source node to the columns read by the project above it. It asks the node's data
 * source to prune its outputs and wraps the result in a new DataSourceNode.
 */
package com.lorbenex.polars.block.planner.rule.prune;

import com.lorbenex.polars.block.planner.PlanVariableAllocator;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public class PruneDataSource extends ProjectOffPushDownRule<DataSourceNode> {
    public PruneDataSource() {
        super(Patterns.dataSource());
    }

    @Override
    protected Optional<PlanNode> pushDownProjectOff(PlanNodeIdAllocator idAllocator, PlanVariableAllocator variableAllocator,
                                                    DataSourceNode targetNode, Set<VariableReferenceExpression> referencedOutputs) {
        // Output variables are deduplicated before the comparison. A source listing one variable
        // twice therefore counts as fully used when all of its distinct variables are referenced.
        if (new HashSet<>(targetNode.getOutputVariables()).size() == referencedOutputs.size()) {
            return Optional.empty();
        }
        // The referenced set is copied into a list in the set's iteration order, so the pruned
        // source's column order follows that set, not the original output order.
        return Optional.of(new DataSourceNode(PlanNodeIdAllocator.genNextId(), targetNode.getDataSource().pruneOutputs(
                ImmutableList.copyOf(referencedOutputs))));
    }
}
