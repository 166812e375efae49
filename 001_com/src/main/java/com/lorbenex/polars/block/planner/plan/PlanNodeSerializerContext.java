package com.lorbenex.polars.block.planner.plan;

/**
 * State shared while one plan is encoded: a common table expression used several times in the
 * plan is written out in full only the first time.
 */
public interface PlanNodeSerializerContext {

    boolean containsCTE(String name);

    void putCTE(String name);
}
