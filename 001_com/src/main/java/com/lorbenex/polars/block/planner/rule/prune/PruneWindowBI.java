/*
 * Trims a windowed computation node. The needed input set is built from four parts: referenced
 * columns the node doesn't compute itself, its grouping keys, the columns in each function call's
 * arguments and filter, and its sort columns. If that set covers the whole input, only the output
 * list is filtered. Otherwise a ProjectNode of the needed columns is placed under the node.
 */
package com.lorbenex.polars.block.planner.rule.prune;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.PlanVariableAllocator;
import com.lorbenex.polars.block.planner.SchemaLayout;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.plan.WindowBINode;
import com.lorbenex.polars.formula.compiler.expression.RowExpressionUtils;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.base.SortSchema;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class PruneWindowBI extends ProjectOffPushDownRule<WindowBINode> {
    public PruneWindowBI() {
        super(Patterns.windowBI());
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    protected Optional<PlanNode> pushDownProjectOff(PlanNodeIdAllocator idAllocator, PlanVariableAllocator variableAllocator,
            WindowBINode windowBI, Set<VariableReferenceExpression> referencedOutputs) {
        SchemaLayout oldInputVariables = new SchemaLayout(windowBI.getSource().getOutputVariables());
        Set<VariableReferenceExpression> usedVariable = new LinkedHashSet<>();
        // The keys of the function-call map are columns the node creates itself. They cannot come
        // from the source, so they are kept out of the input set.
        Set<VariableReferenceExpression> newColumns = windowBI.getFunctionCalls().keySet();

        // 1. 从referencedOutputs中选取被使用到的旧列
        for (VariableReferenceExpression var : referencedOutputs) {
            // For example, if the parent reads name and rank, and rank is a function-call key,
            // only name is required from the source.
            if (newColumns.contains(var)) {
                continue;
            }
            usedVariable.add(var);
        }

        // 2. 添加winBINode中需要的列
        // 2.1 GroupBy需要的列
        usedVariable.addAll(windowBI.getGroupingKeys());

        // 2.2 函数参数、filter需要的列
        windowBI.getFunctionCalls().values().forEach(functionCall -> {
            // Column variables are extracted from each argument expression and from the optional
            // filter. For example, a sum over price with a filter qty > 0 requires both price and
            // qty below.
            functionCall.getArgs().forEach(expr -> usedVariable.addAll(RowExpressionUtils.extractColumnVariables(expr)));
            functionCall.getFilter().ifPresent(filter -> usedVariable.addAll(RowExpressionUtils.extractColumnVariables(filter)));
        });

        // 2.3 排序需要的列
        for (SortSchema sortSchema : windowBI.getSortSchemas()) {
            // Sort schemas are stored by column name, so each name is resolved against the
            // source's outputs to get its variable.
            usedVariable.add(oldInputVariables.getVariable(sortSchema.getName()));
        }

        // 3. 输入列全部被使用时只裁剪输出列，否则在下方插入ProjectNode
        if (usedVariable.size() == oldInputVariables.size()) {
            // All inputs are needed here. If fewer outputs are read, the node is rebuilt with the
            // same source, keys, sorts and calls and an output list filtered in its original
            // order; otherwise nothing changes.
            if (referencedOutputs.size() != windowBI.getOutputVariables().size()) {
                return Optional.of(new WindowBINode(idAllocator.getNextId(), windowBI.getSource(), windowBI.getGroupingKeys(),
                        windowBI.getSortSchemas(), windowBI.getFunctionCalls(),
                        windowBI.getOutputVariables()
                                .stream()
                                .filter(referencedOutputs::contains)
                                .collect(Collectors.toList())));
            }
            return Optional.empty();
        }
        // replaceChildren keeps the node's own keys, calls, sorts and output list; only its source
        // becomes the new project of the needed columns.
        return Optional.of(
                windowBI.replaceChildren(
                        ImmutableList.of(new ProjectNode(idAllocator.getNextId(), windowBI.getSource(), Assignments.simple(usedVariable)))));
    }
}
