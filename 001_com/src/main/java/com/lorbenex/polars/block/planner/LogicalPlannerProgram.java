package com.lorbenex.polars.block.planner;

import java.util.Objects;

/**
 * The logical planner queries are planned with. Modules register theirs at start; until then the
 * default planner is used.
 */
public enum LogicalPlannerProgram {
    INSTANCE;

    private volatile LogicalPlanner planner = LogicalPlanners.getDefault();

    public void registerPlanner(LogicalPlanner planner) {
        this.planner = Objects.requireNonNull(planner, "planner is null");
    }

    public LogicalPlanner getPlanner() {
        return planner;
    }
}
