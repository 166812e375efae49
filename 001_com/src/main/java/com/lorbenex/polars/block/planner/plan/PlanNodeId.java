/*
 * Wraps a long as a value object: two ids are equal when their numbers are, hash like the long,
 * and print as the bare number, so id 7 prints as 7.
 */
package com.lorbenex.polars.block.planner.plan;

/**
 * Identifies a node within one plan.
 */
public final class PlanNodeId {
    private final long id;

    public PlanNodeId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return id == ((PlanNodeId) o).id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        return Long.toString(id);
    }
}
