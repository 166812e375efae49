/*
 * Pairs a task's result with its wall-clock duration in milliseconds, measured with
 * System.currentTimeMillis around the call. wrapper only builds a timed task, while call runs it
 * at once. If the task throws, the exception propagates and no TimeCost is created.
 */
package com.solberix.utils;

import com.solberix.base.concurrent.CallableTask;

/**
 *
 * 包含时间记录的方法调用.
 * 请谨慎使用，由于会多加一层这个类，所以会导致栈变化
 *
 */
public class TimeCost<R> {

    private final R result;
    private final long costTime;

    private TimeCost(R result, long costTime) {
        this.result = result;
        this.costTime = costTime;
    }

    public static <R, T extends Throwable> CallableTask<TimeCost<R>, T> wrapper(CallableTask<R, T> task) {
        return () -> {
            long start = System.currentTimeMillis();
            R result = task.call();
            long cost = System.currentTimeMillis() - start;
            return new TimeCost<>(result, cost);
        };
    }

    public static <R, T extends Throwable> TimeCost<R> call(CallableTask<R, T> task) throws T {
        return wrapper(task).call();
    }

    public R getResult() {
        return result;
    }

    public long getCostTime() {
        return costTime;
    }
}
