package com.lorbenex.polars.block.planner;

import com.lorbenex.polars.block.planner.rule.cpp.CommonTableExpressionNativePlanner;
import com.lorbenex.polars.block.planner.rule.cpp.GroupingSet2Union;
import com.lorbenex.polars.block.planner.rule.cpp.RemoveSingleValue;
import com.lorbenex.polars.block.planner.rule.cpp.RemoveSingleValueThree;
import com.lorbenex.polars.block.planner.rule.cpp.RowRestrict;
import com.lorbenex.polars.report.common.collect.ImmutableSet;

/**
 * Planners that prepare a plan for the native engine.
 */
public final class LogicalNativePlanners {
    private static final LogicalPlanner NATIVE_RULES = new RuleSetLogicalPlanner(ImmutableSet.of(
            new GroupingSet2Union(),
            new RemoveSingleValue(),
            new RemoveSingleValueThree()));

    private static final LogicalPlanner NATIVE = LogicalPlanners.sequence(
            NATIVE_RULES,
            CommonTableExpressionNativePlanner.optimizePlanner(NATIVE_RULES));

    private LogicalNativePlanners() {
    }

    /**
     * Rewrites what the native engine does not run (grouping sets, single-value aggregations), in
     * the plan and in the bodies of its common table expressions.
     */
    public static LogicalPlanner getNativePlanner() {
        return NATIVE;
    }

    /**
     * Caps at rowRestrict the rows flowing out of every join, union and unnest.
     */
    public static LogicalPlanner rowRestrict(long rowRestrict) {
        return new RuleSetLogicalPlanner(ImmutableSet.of(new RowRestrict(rowRestrict)));
    }
}
