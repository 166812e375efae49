/*
 * Hook placed around task runs and condition checks, for example for timing or logging; an
 * implementation must call the task or condition itself.
 */
package com.fr.nx.base.pipeline.hook;

import com.fr.nx.base.pipeline.condition.PipelineCondition;
import com.fr.nx.base.pipeline.task.PipelineTask;

/**
 * 包在任务执行与条件判断外面的钩子，如计时、日志；须自己调用任务或条件
 */
public interface PipelineHook<T extends PipelineTask<C, ? extends E>, C, E extends Throwable> {

    void runTask(C context, T task) throws E;

    boolean runCondition(C context, PipelineCondition<C, E> condition) throws E;
}
