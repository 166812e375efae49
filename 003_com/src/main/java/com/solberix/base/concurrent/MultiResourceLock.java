/*
 * Counting lock that lets at most max callers hold it at once, built on this object's monitor with
 * wait and notify.
 */
package com.solberix.base.concurrent;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

public class MultiResourceLock {
    private final int max;

    private final AtomicInteger current = new AtomicInteger(0);

    public MultiResourceLock(int max) {
        this.max = max;
    }

    /**
     * release runs in finally, so a failing supplier still frees its slot; a failed require never
     * reaches the try.
     */
    public <T> T runWithLock(Supplier<T> supplier) {
        this.require();
        try {
            return supplier.get();
        } finally {
            this.release();
        }
    }

    public void require() {
        synchronized (this) {
            // The loop checks the count again after every wake-up.
            while (current.get() >= max) {
                waitThis();
            }
            current.incrementAndGet();
        }
    }

    public void release() {
        synchronized (this) {
            current.decrementAndGet();
            notifyThis();
        }
    }

    private void waitThis() {
        try {
            this.wait();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void notifyThis() {
        this.notify();
    }
}
