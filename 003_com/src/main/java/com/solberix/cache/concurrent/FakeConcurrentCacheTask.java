/*
 * Wraps an already known result as a task: starting does nothing, and get returns the stored
 * result at once without blocking.
 */
package com.solberix.cache.concurrent;

public class FakeConcurrentCacheTask<T> implements ConcurrentCacheTask<T> {

    private final ConcurrentCacheTaskResult<T> result;

    private FakeConcurrentCacheTask(ConcurrentCacheTaskResult<T> result) {

        this.result = result;
    }

    public static <T> FakeConcurrentCacheTask<T> create(ConcurrentCacheTaskResult<T> result) {
        return new FakeConcurrentCacheTask<T>(result);
    }

    public void startTask() {

    }

    public ConcurrentCacheTaskResult<T> get() {
        return result;
    }
}
