/*
 * Contract for running a batch of tasks on other threads when resources remain, waiting for the
 * submitted ones, and closing the runner.
 */
package com.lorbenex.polars.execution;

import java.io.Closeable;
import java.util.List;

public interface ConcurrentLimitTaskRunner extends Closeable {

    /**
     * 尝试异步执行
     *
     * @param tasks 如果还有剩余的资源将会在其他线程异步执行
     */
    void tryRunAsync(List<Runnable> tasks);

    /**
     * 等待当前提交的任务执行完毕
     */
    void await();
}
