/*
 * Drops union inputs that resolve to an EmptyDataSource and simplifies the union according to how
 * many inputs remain.
 */
package com.lorbenex.polars.block.planner.rule.remove;

import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;
import com.lorbenex.polars.block.planner.plan.UnionNode;

import java.util.ArrayList;
import java.util.List;

public class UnionRemoveEmptySource implements Rule<UnionNode> {
    private static Pattern<UnionNode> PATTERN = Patterns.union();

    @Override
    public Pattern<UnionNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(UnionNode node, Captures captures, Context context) {
        List<PlanNode> newSources = new ArrayList<>();

        // Inputs are resolved through the lookup for the check, but the unresolved source is what
        // gets kept, and input order is preserved.
        for (PlanNode source : node.getSources()) {
            PlanNode resolve = context.getLookup().resolve(source);
            if (resolve instanceof DataSourceNode) {
                if (((DataSourceNode) resolve).getDataSource() instanceof EmptyDataSource) {
                    continue;
                }
            }
            newSources.add(source);
        }

        // Nothing removed means no change. With inputs X, empty, Y the union is rebuilt over X and
        // Y; with X and empty, only X is returned, unwrapped.
        if (newSources.size() == node.getSources().size()) {
            return Result.empty();
        } else if (newSources.isEmpty()) {
            // Every input is empty, so an empty source with the union's columns replaces it.
            return Result.ofPlanNode(new DataSourceNode(PlanNodeIdAllocator.genNextId(), new EmptyDataSource(node.getOutputVariables())));
        } else if (newSources.size() == 1) {
            return Result.ofPlanNode(newSources.get(0));
        }

        // Two or more inputs remain, so the union is rebuilt over them.
        return Result.ofPlanNode(node.replaceChildren(newSources));
    }
}
