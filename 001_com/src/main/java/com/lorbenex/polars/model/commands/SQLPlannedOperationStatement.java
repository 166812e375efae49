/*
 * A statement holding a plan tree; its tablespace is the one the root node reports when the
 * statement is built.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.planner.PlanNode;

/**
 * 已经规划为计划树的SQL操作，表空间取自计划树的根节点
 */
public class SQLPlannedOperationStatement extends Statement {
    private final PlanNode rootOp;

    public SQLPlannedOperationStatement(PlanNode rootOp) {
        super(rootOp.getTablespace());
        this.rootOp = rootOp;
    }

    public PlanNode getRootOp() {
        return rootOp;
    }

    @Override
    public <T> T unwrap(Class<T> clazz) {
        T result = super.unwrap(clazz);
        // When the statement itself gives null for the class, the plan root is asked instead.
        return result != null ? result : rootOp.unwrap(clazz);
    }

    @Override
    public String toString() {
        return "SQLPlannedOperationStatement{" + "rootOp=" + rootOp + '}';
    }
}
