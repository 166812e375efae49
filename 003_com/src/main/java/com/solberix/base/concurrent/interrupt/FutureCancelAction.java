/*
 * Wraps a Future as a one-shot cancel action that cancels the still-unfinished task and interrupts
 * its running thread.
 */
package com.solberix.base.concurrent.interrupt;

import java.util.concurrent.Future;

/**
 * 通过{@link java.util.concurrent.Future#cancel(boolean)}取消task
 *
 */
public class FutureCancelAction implements CancelTaskAction {
    private Future<?> future;
    private boolean done = false;

    /**
     * 根据future构造一个取消动作(经过线程池提交的任务，能够得到Future)
     *
     * @param future future
     */
    public FutureCancelAction(Future<?> future) {
        this.future = future;
    }

    /**
     * 取消
     *
     * @return 当且仅当中断时任务成功
     */
    @Override
    public synchronized boolean cancel() {
        if (done || future.isDone() || future.isCancelled()) {
            return false;
        }
        done = true;
        // The result of Future.cancel is ignored, so true means cancellation was requested, not
        // that it took effect.
        future.cancel(true);
        return true;
    }
}
