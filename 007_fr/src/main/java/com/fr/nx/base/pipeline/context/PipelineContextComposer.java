package com.fr.nx.base.pipeline.context;

/**
 * 循环中由外层上下文和当前循环元素组成子任务的上下文
 *
 * @param <C> 上下文
 */
public interface PipelineContextComposer<C> {

    /**
     * @param global    外层上下文
     * @param partition 当前循环元素
     * @return 本轮子任务的上下文
     */
    C compose(C global, C partition);

    /**
     * 本轮子任务都完成后清理
     *
     * @param global    外层上下文
     * @param partition compose返回的上下文
     */
    void cleanup(C global, C partition);
}
