/*
 * For each submitted task, asks every registered rocket for its cost, hands the task to the
 * cheapest, then gives the plan node that was run to the caller's callback. When no rocket can
 * take the task, the task records the failure and an error result is returned instead.
 * PlanNodeItem pairs a plan node with the time it was wrapped, for binary output.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.spi.data.tools.BinaryItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * 在注册的任务引擎中选择代价最小的执行任务。代价为 Integer.MAX_VALUE 的引擎不能执行该任务；
 * 代价相同时先注册的优先
 */
public class SimpleRocketFactory implements RocketFactory {
    private final List<Rocket> rockets = new ArrayList<>();

    public SimpleRocketFactory register(Rocket rocket) {
        rockets.add(rocket);
        return this;
    }

    @Override
    public TaskExecutorResult submit(ExecutionTask task, Consumer<PlanNode> callback) {
        Rocket chosen = null;
        // Starting at Integer.MAX_VALUE with a strict comparison means a rocket reporting
        // MAX_VALUE is never chosen, and on a tie the earlier-registered rocket is kept; costs 5,
        // 3, 3 pick the second rocket.
        int lowest = Integer.MAX_VALUE;
        for (Rocket rocket : rockets) {
            int cost = rocket.cost(task);
            if (cost < lowest) {
                lowest = cost;
                chosen = rocket;
            }
        }
        if (chosen == null) {
            String failedMessage = "No rocket can execute task:" + task.getJob().getName();
            UnsupportedOperationException e = new UnsupportedOperationException(failedMessage);
            task.catchException(failedMessage, e);
            return new TaskExecutorErrorResult(failedMessage, e);
        }
        TaskExecutorResult result = chosen.submit(task);
        // The optimized plan is preferred over the original, and the callback is skipped when both
        // are null.
        PlanNode executed = task.getOptimizedNode() != null ? task.getOptimizedNode() : task.getOriginal();
        if (executed != null) {
            callback.accept(executed);
        }
        return result;
    }

    /**
     * 计划树的二进制记录
     */
    public static class PlanNodeItem implements BinaryItem {
        private final PlanNode planNode;
        private final long timestamp = System.currentTimeMillis();

        public PlanNodeItem(PlanNode planNode) {
            this.planNode = planNode;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public byte[] covert() {
            return planNode.encode();
        }
    }
}
