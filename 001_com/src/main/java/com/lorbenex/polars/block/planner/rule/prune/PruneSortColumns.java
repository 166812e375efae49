/*
 * Trims what a sort node carries. The needed set is the columns read by the parent project plus
 * the columns named in the ordering schemas. If that covers all of the sort's input, only the
 * output list is filtered; otherwise a ProjectNode holding just the needed columns is placed under
 * the sort.
 */
package com.lorbenex.polars.block.planner.rule.prune;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.PlanVariableAllocator;
import com.lorbenex.polars.block.planner.SchemaLayout;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.plan.SortNode;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.spi.base.SortSchema;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class PruneSortColumns extends ProjectOffPushDownRule<SortNode> {
    public PruneSortColumns() {
        super(Patterns.sort());
    }

    @Override
    protected Optional<PlanNode> pushDownProjectOff(PlanNodeIdAllocator idAllocator, PlanVariableAllocator variableAllocator,
                                                    SortNode sort, Set<VariableReferenceExpression> referencedOutputs) {
        // The SchemaLayout over the source's outputs resolves ordering-schema names to variables
        // and also gives the input column count used below.
        SchemaLayout oldInputVariables = new SchemaLayout(sort.getSource().getOutputVariables());
        Set<VariableReferenceExpression> usedVariable = new LinkedHashSet<>(referencedOutputs);
        // Sort keys must survive even when the parent doesn't read them. For example, sorting by
        // date while selecting only name still needs date below the sort.
        for (SortSchema schema : sort.getOrderingSchemas()) {
            usedVariable.add(oldInputVariables.getVariable(schema.getName()));
        }
        // When every input column is needed, projecting below the sort would remove nothing.
        if (usedVariable.size() == oldInputVariables.size()) {
            // When all inputs are used but fewer outputs are read, the sort keeps its source and
            // its outputs are filtered in their original order. When the counts also match,
            // nothing would change and empty is returned.
            if (referencedOutputs.size() != sort.getOutputVariables().size()) {
                return Optional.of(new SortNode(idAllocator.getNextId(), sort.getSource(), sort.getOrderingSchemas(), sort.getOutputVariables()
                        .stream()
                        .filter(referencedOutputs::contains)
                        .collect(Collectors.toList())));
            }
            return Optional.empty();
        }
        // Here the sort sits on a new project of the needed columns, and unlike the branch above,
        // it is built without an explicit output list.
        return Optional.of(new SortNode(idAllocator.getNextId(), new ProjectNode(idAllocator.getNextId(), sort.getSource(), Assignments.simple(usedVariable)), sort.getOrderingSchemas()));
    }
}
