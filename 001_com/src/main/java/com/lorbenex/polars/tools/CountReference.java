/*
 * Wraps a non-null value and runs a release callback on it at most once, either through an
 * explicit release call or from finalization. A lock guards the callback and the released flag, so
 * release, markReleased and setReleaseConsumer calls from different threads do not interleave.
 * markReleased drops the callback without running it.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

public class CountReference<T> extends Reference<T> {

    protected Consumer<T> releaseConsumer;
    private Lock lock = new ReentrantLock();
    private boolean released = false;

    public CountReference(T ref) {
        super(Preconditions.checkNotNull(ref));
    }

    public static <T> CountReference<T> wrap(T v, Consumer<T> consumer) {
        CountReference<T> countReference = new CountReference<>(v);
        countReference.setReleaseConsumer(consumer);
        return countReference;
    }


    public boolean isReleased() {
        return released;
    }

    public void setReleaseConsumer(Consumer<T> releaseConsumer) {
        lock.lock();
        try {
            this.releaseConsumer = releaseConsumer;
        } finally {
            lock.unlock();
        }
    }

    public void markReleased() {
        lock.lock();
        try {
            releaseConsumer = null;
            released = true;
        } finally {
            lock.unlock();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        release();
    }

    public void release() {
        lock.lock();
        try {
            // The lock is reentrant, so calling markReleased while holding it is fine; a second
            // release finds the callback null and does nothing.
            if (releaseConsumer != null && !isReleased()) {
                releaseConsumer.accept(ref);
                releaseConsumer = null;
                markReleased();
            }
        } finally {
            lock.unlock();
        }
    }
}
