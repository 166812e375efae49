/*
 * Merges a WindowBINode with a WindowBINode directly beneath it into one node that reads the lower
 * node's source and holds both nodes' calls. apply rejects the merge unless the grouping keys
 * match. It then applies sort rules: on the native path, order-dependent calls need matching sort
 * schemas and the parent may not sort on a child output. Otherwise, neither node may have sort
 * schemas. doApply then rejects the merge if any parent call argument or filter reads a column the
 * child computes, since the merged node would have to produce that column and consume it in one
 * pass.
 */
package com.lorbenex.polars.block.planner.rule;

import com.lorbenex.polars.block.planner.VariablesExtractor;
import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;
import com.lorbenex.polars.block.planner.plan.WindowBINode;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunction;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionCall;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.spi.base.SortSchema;
import com.lorbenex.polars.utils.Constants;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

public class WindowBIMerge implements Rule<WindowBINode> {
    /**
     * Binds the lower WindowBINode so apply can read it.
     */
    private static final Capture<WindowBINode> CHILD = Capture.newCapture();

    private static final Pattern<WindowBINode> PATTERN = Patterns.windowBI()
            .with(Patterns.source().matching(Patterns.windowBI().capturedAs(CHILD)));

    @Override
    public Pattern<WindowBINode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(WindowBINode node, Captures captures, Context context) {
        WindowBINode child = captures.get(CHILD);
        // Calls under different partitions cannot share one node.
        if (!child.getGroupingKeys().equals(node.getGroupingKeys())) {
            return Result.empty();
        }
        if (Constants.POLARS_NATIVE_SUPPORTED) {
            // 累计与排名函数依赖排序, 两个windowBI的序不一致时不能合并
            boolean cumulativeCanMerge = true;
            // Sort schemas count as matching when every child schema appears in the parent's and
            // the counts are equal, so order is ignored: parent [a, b] and child [b, a] match.
            ImmutableSet<SortSchema> parentSortSchemas = ImmutableSet.copyOf(node.getSortSchemas());
            for (SortSchema schema : child.getSortSchemas()) {
                if (!parentSortSchemas.contains(schema)) {
                    cumulativeCanMerge = false;
                }
            }
            if (node.getSortSchemas().size() != child.getSortSchemas().size()) {
                cumulativeCanMerge = false;
            }
            // With differing sorts, any cumulative, RANK or RANK_LIMIT call in either node blocks
            // the merge.
            if (!cumulativeCanMerge) {
                for (WindowBIFunctionCall call : node.getFunctionCalls().values()) {
                    WindowBIFunction function = call.getSignature().getWindowBIFunction();
                    if (function.isCumulative() || function == WindowBIFunction.RANK || function == WindowBIFunction.RANK_LIMIT) {
                        return Result.empty();
                    }
                }
                for (WindowBIFunctionCall call : child.getFunctionCalls().values()) {
                    WindowBIFunction function = call.getSignature().getWindowBIFunction();
                    if (function.isCumulative() || function == WindowBIFunction.RANK || function == WindowBIFunction.RANK_LIMIT) {
                        return Result.empty();
                    }
                }
            }
            // If the parent sorts by a column the child computes, that column would not exist
            // before the merged node runs.
            for (SortSchema schema : node.getSortSchemas()) {
                for (Map.Entry<VariableReferenceExpression, WindowBIFunctionCall> entry : child.getFunctionCalls().entrySet()) {
                    if (schema.getName().equals(entry.getKey().getName())) {
                        return Result.empty();
                    }
                }
            }
        } else {
            // Without native support only nodes with no sort schemas are merged.
            if (node.getSortSchemas().size() != 0 || child.getSortSchemas().size() != 0) {
                return Result.empty();
            }
        }
        return doApply(node, child);
    }

    private Result doApply(WindowBINode node, WindowBINode child) {
        // Child calls go in first, then parent calls; a parent call with the same output variable
        // replaces the child's call but keeps its position.
        LinkedHashMap<VariableReferenceExpression, WindowBIFunctionCall> functionCalls = new LinkedHashMap<>();
        for (Map.Entry<VariableReferenceExpression, WindowBIFunctionCall> entry : child.getFunctionCalls().entrySet()) {
            functionCalls.put(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<VariableReferenceExpression, WindowBIFunctionCall> entry : node.getFunctionCalls().entrySet()) {
            // Arguments are flattened through nested scalar functions, so a child column used deep
            // inside an expression also blocks the merge.
            for (RowExpression arg : findAllArgs(entry.getValue().getArgs())) {
                if (arg instanceof VariableReferenceExpression) {
                    // child的字段再被parent的使用， 不能合并window bi
                    if (child.getFunctionCalls().containsKey(arg)) {
                        return Result.empty();
                    }
                }
            }
            if (entry.getValue().getFilter().isPresent()) {
                // Filter variables are checked the same way as arguments.
                Set<VariableReferenceExpression> set = VariablesExtractor.extractUnique(entry.getValue().getFilter().get());
                for (VariableReferenceExpression var : set) {
                    // child的字段再被parent的使用， 不能合并window bi
                    if (child.getFunctionCalls().containsKey(var)) {
                        return Result.empty();
                    }
                }
            }
            functionCalls.put(entry.getKey(), entry.getValue());
        }
        // The merged node gets a fresh id, the child's source and grouping keys, and the parent's
        // sort schemas and outputs.
        return Result.ofPlanNode(new WindowBINode(PlanNodeIdAllocator.genNextId(), child.getSource(), child.getGroupingKeys(), node.getSortSchemas(), functionCalls, node.getOutputVariables()));
    }

    /**
     * Breadth-first flattening: each PolarsScalarFunction is replaced by its arguments and every
     * other expression is kept as a leaf. Example: [f(x, 1), y] with f a scalar function gives [y,
     * x, 1].
     */
    private List<RowExpression> findAllArgs(List<RowExpression> functions) {
        Queue<RowExpression> queue = new LinkedList<>();
        List<RowExpression> res = new LinkedList<>();
        queue.addAll(functions);
        while (!queue.isEmpty()) {
            RowExpression cur = queue.poll();
            if (cur instanceof PolarsScalarFunction) {
                queue.addAll(((PolarsScalarFunction) cur).getArguments());
                continue;
            }
            res.add(cur);
        }
        return res;
    }
}
