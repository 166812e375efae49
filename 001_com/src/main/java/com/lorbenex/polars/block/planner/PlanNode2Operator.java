package com.lorbenex.polars.block.planner;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.cluster.SimpleRunner;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;

/**
 * 将逻辑计划转换为本地执行的算子，不需要数据库管理器和事务
 */
public class PlanNode2Operator {
    private final PlanNode planNode;

    public PlanNode2Operator(PlanNode planNode) {
        this.planNode = planNode;
    }

    /**
     * Each call plans the node again and builds a fresh operator tree.
     */
    public BlockIterator<Context> toOperator() {
        return new SimpleRunner(planNode).run();
    }
}
