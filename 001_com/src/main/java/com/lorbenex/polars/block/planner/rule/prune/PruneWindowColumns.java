/*
 * Pushes column pruning below a window node. It takes the outputs a parent actually reads and
 * works out which source columns the window still needs. It then either drops the window calls
 * nobody reads or inserts a narrowing projection under the window. ProjectOffPushDownRule calls
 * pushDownProjectOff for nodes matched by the window pattern, and returning empty means no
 * rewrite.
 */
package com.lorbenex.polars.block.planner.rule.prune;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.PlanVariableAllocator;
import com.lorbenex.polars.block.planner.SchemaLayout;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.plan.WindowNode;
import com.lorbenex.polars.block.planner.plan.window.WindowCall;
import com.lorbenex.polars.formula.compiler.expression.RowExpressionUtils;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.base.SortSchema;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * prune window node
 *
 *   0     Project[A]
 *   1 <--     |
 *   2 <--   Window : A := window_function(B) partition by (C)
 *   3 <--     |
 *   4 <--   Project[B, C]
 *   5         |
 *   6       DataSource
 */
public class PruneWindowColumns extends ProjectOffPushDownRule<WindowNode> {
    public PruneWindowColumns() {
        super(Patterns.window());
    }

    @Override
    protected Optional<PlanNode> pushDownProjectOff(PlanNodeIdAllocator idAllocator,
                                                    PlanVariableAllocator variableAllocator,
                                                    WindowNode node,
                                                    Set<VariableReferenceExpression> referencedOutputs) {
        // Indexes the source's outputs for two uses: mapping sort keys, which are stored by name,
        // back to variables, and comparing the needed count with the source width.
        SchemaLayout oldInputVariables = new SchemaLayout(node.getSource().getOutputVariables());
        Set<VariableReferenceExpression> usedVariable
                = new LinkedHashSet<>();

        // Window outputs are produced by this node, not by the source, so referenced ones are
        // skipped; every other referenced output has to pass through from the source.
        Set<VariableReferenceExpression> newColumns = node.getCalls().keySet();

        for (VariableReferenceExpression var : referencedOutputs) {
            // ignore candidate prune
            if (newColumns.contains(var)) {
                continue;
            }
            usedVariable.add(var);
        }

        // Partition keys, every variable inside any call's arguments and every sort column are
        // needed even when the parent reads none of them.
        usedVariable.addAll(node.getGroupingKeys());

        node.getCalls().values()
                .forEach(functionCall -> functionCall.getArgs().forEach(expr -> usedVariable.addAll(RowExpressionUtils.extractColumnVariables(expr))));

        for (SortSchema sortSchema : node.getSortSchemas()) {
            usedVariable.add(oldInputVariables.getVariable(sortSchema.getName()));
        }
        // used variable all used
        if (usedVariable.size() == oldInputVariables.size()) {
            // changed
            if (referencedOutputs.size() != node.getOutputVariables().size()) {
                // Every source column is needed, so the source cannot be narrowed and only window
                // calls the parent does not read can go. For example, with calls A and D and the
                // parent reading only A, this map keeps A alone.
                LinkedHashMap<VariableReferenceExpression, WindowCall> calls = new LinkedHashMap<>();
                for (Map.Entry<VariableReferenceExpression, WindowCall> entry : node.getCalls().entrySet()) {
                    if (referencedOutputs.contains(entry.getKey())) {
                        calls.put(entry.getKey(), entry.getValue());
                    }
                }

                // No call survives, so the window is dropped and its source, whose columns were
                // all counted as needed, takes its place.
                if (calls.isEmpty()) {
                   return Optional.of(node.getSource());
                }

                // The rebuilt window keeps its keys and sort order and lists only the referenced
                // outputs, in their old output order.
                return Optional.of(
                        new WindowNode(
                                idAllocator.getNextId(),
                                node.getSource(),
                                node.getGroupingKeys(),
                                node.getSortSchemas(),
                                calls,
                                node.getOutputVariables().stream().filter(referencedOutputs::contains).collect(Collectors.toList())
                        )
                );
            }
            // Every source column and every window output is in use, so there is nothing to prune.
            return Optional.empty();
        }

        // Some source columns are unused, so a projection keeping only usedVariable goes under the
        // window, whose calls stay unchanged. For example, source B, C, E with E unused gives
        // Project[B, C] beneath the window.
        return Optional.of(node.replaceChildren(
                ImmutableList.of(
                        new ProjectNode(idAllocator.getNextId(),
                                node.getSource(),
                                Assignments.simple(usedVariable)
                        )
                )));
    }
}
