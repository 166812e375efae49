/*
 * Wraps the one statement to run; since the constructor is private, the static simple method is
 * the way to build a plan here.
 */
package com.lorbenex.polars.model;

/**
 * 执行计划：一条可直接执行的语句
 */
public class ExecutionPlan {
    /**
     * 直接执行的语句
     */
    public final Statement mainStatement;

    private ExecutionPlan(Statement mainStatement) {
        this.mainStatement = mainStatement;
    }

    public static ExecutionPlan simple(Statement statement) {
        return new ExecutionPlan(statement);
    }

    @Override
    public String toString() {
        return "ExecutionPlan{" + "mainStatement=" + mainStatement + '}';
    }
}
