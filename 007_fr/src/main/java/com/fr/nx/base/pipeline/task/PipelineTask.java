package com.fr.nx.base.pipeline.task;

/**
 * Pipeline中的一个任务
 *
 * @param <C> 上下文
 * @param <E> 任务可能抛出的异常
 */
public interface PipelineTask<C, E extends Throwable> {

    void run(C context) throws E;
}
