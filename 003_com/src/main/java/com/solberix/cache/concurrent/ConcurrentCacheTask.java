/*
 * Declares a once-run task: startTask runs it, get returns its outcome, and Builder makes tasks
 * from callables.
 */
package com.solberix.cache.concurrent;

import java.util.concurrent.Callable;

public interface ConcurrentCacheTask<T> {
    void startTask();

    ConcurrentCacheTaskResult<T> get();

    interface Builder {
        <T> ConcurrentCacheTask<T> buildTask(Callable<T> task);
    }
}
