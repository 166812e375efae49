/*
 * Executes a task's parse tree, taking a callback that accepts PlanNode values.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.block.planner.plan.PlanNode;

import java.util.function.Consumer;

public interface RocketFactory {

    /**
     * 解析树执行
     */
    TaskExecutorResult submit(ExecutionTask task, Consumer<PlanNode> callback);

}
