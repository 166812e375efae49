package com.lorbenex.polars.model;

import com.lorbenex.polars.model.planner.PlanNode;

/**
 * 执行计划：一条可直接执行的语句，或者一棵计划树
 */
public class ExecutionPlan {
    /**
     * 直接执行的语句，计划树为根时为null
     */
    public final Statement mainStatement;
    /**
     * 计划树的根，直接执行语句时为null
     */
    public final PlanNode mainOp;

    private ExecutionPlan(Statement mainStatement, PlanNode mainOp) {
        this.mainStatement = mainStatement;
        this.mainOp = mainOp;
    }

    public static ExecutionPlan simple(Statement statement) {
        return new ExecutionPlan(statement, null);
    }

    public static ExecutionPlan make(PlanNode root) {
        return new ExecutionPlan(null, root);
    }

    @Override
    public String toString() {
        return "ExecutionPlan{" + "mainStatement=" + mainStatement + ", mainOp=" + mainOp + '}';
    }
}
