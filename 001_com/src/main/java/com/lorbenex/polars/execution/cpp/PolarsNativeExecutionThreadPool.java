/*
 * Holds an executor that exists only between start and close. Both submit overloads check that
 * state and throw when the pool has not been started or has been closed. start0 obtains a named
 * fixed-size executor from ExecutorManager and registers it with the closer, so closing this
 * object also shuts the executor down.
 */
package com.lorbenex.polars.execution.cpp;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.utils.Utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * 用于执行 native 查询任务的固定大小线程池
 */
public class PolarsNativeExecutionThreadPool extends BaseCloseable {

    private final int threadNum;
    private ExecutorService service;

    public PolarsNativeExecutionThreadPool(int threadNum) {
        this.threadNum = threadNum;
    }

    public Future<?> submit(Runnable runnable) {
        // checkState throws IllegalStateException if the pool is not started or close has been
        // invoked. A task is never queued in that case.
        Preconditions.checkState(isStart() && !closeInvoked, "%s has been closed or not start", this.getClass().getName());
        return service.submit(runnable);
    }

    public Future<?> submit(Callable<?> callable) {
        Preconditions.checkState(isStart() && !closeInvoked, "%s has been closed or not start", this.getClass().getName());
        return service.submit(callable);
    }

    @Override
    protected void start0() {
        // The number of threads is the count passed to the constructor, which is eight for
        // NativeTaskScheduler.
        this.service = ExecutorManager.INSTANCE.applyFixed("native-execution-thread-pool", threadNum);
        closer.register(() -> Utils.closeExecutorService(service));
    }
}
