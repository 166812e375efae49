/*
 * Lets long-running code poll for cancellation and abort by throwing an EngineException that wraps
 * InterruptedException. A judge checks on every call, or only on every judgeFrequency-th call,
 * counting calls in an AtomicInteger shared by the threads that use it.
 */
package com.solberix.base.concurrent.interrupt;

import com.solberix.base.concurrent.future.cancel.CancelContext;
import com.solberix.base.concurrent.future.cancel.CancelContextManager;
import com.solberix.exception.EngineException;
import com.fr.log.FineLoggerFactory;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程中断判断
 *
 */
public class ThreadInterruptJudge {
    private final int judgeFrequency;
    private final boolean always;
    private final AtomicInteger count = new AtomicInteger(0);

    public ThreadInterruptJudge() {
        this(1);
    }

    public ThreadInterruptJudge(int judgeFrequency) {
        this.judgeFrequency = judgeFrequency;
        // judgeFrequency must be positive, since the modulo in needCheck throws on zero. With 3,
        // for example, calls one and four check (counts 0 and 3) and calls two and three skip.
        this.always = judgeFrequency == 1;
    }

    /**
     * 判断当前线程是否被中断,被中断时抛出异常
     *
     * @throws RuntimeException 线程被中断时抛出该异常，包装了EngineException(InterruptException)
     */
    public void check() throws RuntimeException {

        if (needCheck() && hasInterrupt()) {
            FineLoggerFactory.getLogger().info("Thread interrupt judge pass , current thread is {}.",
                    Thread.currentThread().getName());
            throw buildException();
        }
    }

    /**
     * 构建中断异常，引擎定义的异常
     *
     * @return 返回构建的中断异常
     */
    private RuntimeException buildException() {
        return new EngineException(new InterruptedException());
    }

    /**
     * 调用了cancel时发生
     *
     * @return 是否被中断
     */
    public static boolean hasInterrupt() {
        //支持线程中断
        if (Thread.interrupted()) {
            // Reaching here has cleared the thread's interrupt flag through Thread.interrupted(),
            // so a later check on this thread will not see the same interrupt.
            return true;
        }
        //支持取消上下文里的中断
        Optional<CancelContext> optional = CancelContextManager.getCurrentContext();
        return optional.isPresent() && optional.get().isCanceled();
    }

    private boolean needCheck() {
        return always || count.getAndIncrement() % judgeFrequency == 0;
    }
}
