package com.lorbenex.polars.mpp.planner.plan;

/**
 * Encoding state of an mpp plan; the same CTE bookkeeping as the block planner's context.
 */
public interface PlanNodeSerializerContext extends com.lorbenex.polars.block.planner.plan.PlanNodeSerializerContext {
}
