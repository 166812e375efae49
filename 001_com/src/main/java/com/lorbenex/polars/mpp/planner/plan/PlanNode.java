package com.lorbenex.polars.mpp.planner.plan;

/**
 * A node of an mpp logical plan, encoded with a serializer context.
 */
public abstract class PlanNode {

    public abstract byte[] encode(PlanNodeSerializerContext context);
}
