/*
 * Plan node that passes on a window of its input's rows, described by an offset and a limit stored
 * as longs; it optimizes its input once and reports the input's tablespace.
 */
package com.lorbenex.polars.model.planner;

/**
 * 截取节点：跳过offset行后最多输出limit行，limit小于0时不限制
 */
public class LimitNode implements PlanNode {
    private final PlanNode input;
    private final long offset;
    private final long limit;

    public LimitNode(PlanNode input, long offset, long limit) {
        this.input = input.optimize();
        this.offset = offset;
        // Neither value is checked here, so a negative offset reaches visitors unchanged.
        this.limit = limit;
    }

    public PlanNode getInput() {
        return input;
    }

    public long getOffset() {
        return offset;
    }

    public long getLimit() {
        return limit;
    }

    @Override
    public String getTablespace() {
        return input.getTablespace();
    }

    @Override
    public <T, C> T accept(PlanNodeVisitor<T, C> visitor, C context) {
        return visitor.visitLimitNode(this, context);
    }

    @Override
    public String toString() {
        return "LimitOp{" + "offset=" + offset + ", limit=" + limit + ", input=" + input + '}';
    }
}
