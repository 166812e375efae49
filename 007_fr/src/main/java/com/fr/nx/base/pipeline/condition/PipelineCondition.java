/*
 * Branch condition for a pipeline: accept decides from the context whether a branch runs and may
 * throw the declared exception. TRUE is raw-typed, so callers use it through an unchecked
 * conversion to their own type parameters.
 */
package com.fr.nx.base.pipeline.condition;

/**
 * Pipeline分支的条件
 *
 * @param <C> 上下文
 * @param <E> 判断可能抛出的异常
 */
public interface PipelineCondition<C, E extends Throwable> {

    /**
     * 总是成立的条件，用作else分支
     */
    @SuppressWarnings("rawtypes")
    PipelineCondition TRUE = new PipelineCondition() {
        @Override
        public boolean accept(Object context) {
            return true;
        }
    };

    boolean accept(C context) throws E;
}
