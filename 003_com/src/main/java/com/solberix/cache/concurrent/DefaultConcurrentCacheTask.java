/*
 * Runs a callable at most once and lets other threads wait for its result through a lock. The
 * creating thread acquires that lock in the constructor and releases it only after the run. get
 * acquires and then releases the same lock, so callers on other threads block until done.
 * estimatedSize reports the size of whatever callable and result are still held.
 */
package com.solberix.cache.concurrent;

import com.solberix.mem.model.KnownSizeEstimation;
import com.solberix.mem.model.SizeOfEstimator;

import java.util.concurrent.Callable;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DefaultConcurrentCacheTask<T> implements ConcurrentCacheTask<T> , KnownSizeEstimation {

    private final String ownerThread;

    private Callable<T> task;

    private boolean start = false;

    private final Lock doneLock;

    private volatile ConcurrentCacheTaskResult<T> result;

    private DefaultConcurrentCacheTask(Callable<T> task) {
        this.ownerThread = Thread.currentThread().getName();
        this.task = task;
        this.doneLock = new ReentrantLock();
        this.doneLock.lock();
    }

    public static <T> DefaultConcurrentCacheTask<T> create(Callable<T> task) {
        return new DefaultConcurrentCacheTask<>(task);
    }

    public void startTask() {
        // Only a thread with the creator's name may run the task, and the start flag prevents a
        // second run.
        if (!start && Thread.currentThread().getName().equals(ownerThread)) {
            start = true;
            result = ConcurrentCacheUtils.runTaskAndCatch(task);
            done();
        }
    }

    public ConcurrentCacheTaskResult<T> get() {
        doneLock.lock();
        doneLock.unlock();
        return result;
    }


    private void done() {
        task = null;
        doneLock.unlock();
    }

    @Override
    public long estimatedSize() {
        return (task == null ? 0 : SizeOfEstimator.sizeOf(task).value())
                + (result == null ? 0 : SizeOfEstimator.sizeOf(result).value());
    }
}
