package com.fr.task.chain;

/**
 * 动作链中的一个动作：执行后校验结果，结果不合格时交给下一个动作
 *
 * @param <T> 结果类型
 */
public abstract class AbstractAction<T> {

    protected abstract T doRun() throws ActionException;

    /**
     * Whether the result is good enough to end the chain.
     */
    protected abstract boolean validate(T result);
}
