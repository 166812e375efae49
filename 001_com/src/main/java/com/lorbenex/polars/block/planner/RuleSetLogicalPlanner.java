/*
 * Adapts an Optimizer to the LogicalPlanner interface: the rules are handed to one Optimizer when
 * the planner is built, and both plan overloads end in its optimize call, the one-argument form
 * with a null cost context.
 */
package com.lorbenex.polars.block.planner;

import com.lorbenex.polars.block.planner.cost.CostContext;
import com.lorbenex.polars.block.planner.optimizer.Optimizer;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.PlanNode;

import java.util.Collection;

import javax.annotation.Nullable;

/**
 * Applies a fixed set of rules until the plan no longer changes.
 */
public class RuleSetLogicalPlanner implements LogicalPlanner {
    private final Optimizer optimizer;

    public RuleSetLogicalPlanner(Collection<? extends Rule<?>> rules) {
        this.optimizer = new Optimizer(rules);
    }

    @Override
    public PlanNode plan(PlanNode root) {
        return plan(root, null);
    }

    @Override
    public PlanNode plan(PlanNode root, @Nullable CostContext context) {
        return optimizer.optimize(root, context);
    }
}
