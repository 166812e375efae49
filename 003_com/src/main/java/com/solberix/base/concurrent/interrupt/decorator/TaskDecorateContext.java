/*
 * Settings passed to decorator generators: an optional cancel callback and whether a running task
 * may be interrupted.
 */
package com.solberix.base.concurrent.interrupt.decorator;

import com.solberix.base.lambda.BoolFunc0;

import java.util.Optional;

public interface TaskDecorateContext {
    /**
     * 还未执行时，给一个取消后的callback
     *
     * @return Optional
     */
    Optional<BoolFunc0> getCancelAction();


    /**
     * 运行中能否被中断
     *
     * @return boolean
     */
    boolean mayInterruptIfRunning();
}
