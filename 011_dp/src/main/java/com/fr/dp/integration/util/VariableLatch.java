package com.fr.dp.integration.util;

import java.util.concurrent.TimeUnit;

/**
 * A latch whose count goes up as well as down; await waits until it is zero.
 */
public final class VariableLatch {

    private int count;

    private VariableLatch(int count) {
        this.count = count;
    }

    public static VariableLatch create(int initialCount) {
        if (initialCount < 0) {
            throw new IllegalArgumentException("count must not be negative: " + initialCount);
        }
        return new VariableLatch(initialCount);
    }

    public synchronized void countUp() {
        count++;
    }

    /**
     * Lowers the count; at zero the waiting threads go on. Below zero it stays at zero.
     */
    public synchronized void countDown() {
        if (count > 0) {
            count--;
            if (count == 0) {
                notifyAll();
            }
        }
    }

    /**
     * Waits until the count is zero, or the time is up; true when it reached zero.
     */
    public synchronized boolean await(long timeout, TimeUnit unit) throws InterruptedException {
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        while (count > 0) {
            long remainingNanos = deadline - System.nanoTime();
            if (remainingNanos <= 0) {
                return false;
            }
            TimeUnit.NANOSECONDS.timedWait(this, remainingNanos);
        }
        return true;
    }
}
