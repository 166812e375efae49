package com.lorbenex.polars.block.planner;

import com.lorbenex.polars.block.planner.cost.CostContext;
import com.lorbenex.polars.block.planner.plan.PlanNode;

import javax.annotation.Nullable;

/**
 * Rewrites a logical plan into an equivalent one.
 */
public interface LogicalPlanner {

    PlanNode plan(PlanNode root);

    PlanNode plan(PlanNode root, @Nullable CostContext context);
}
