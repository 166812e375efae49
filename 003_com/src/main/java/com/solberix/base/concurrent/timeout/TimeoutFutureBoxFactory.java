/*
 * Picks the FutureBox kind: unbounded waiting when forever is true, otherwise a shared budget of
 * waitTime milliseconds.
 */
package com.solberix.base.concurrent.timeout;

public class TimeoutFutureBoxFactory {
    public static <T> FutureBox<T> box(boolean forever, long waitTime) {
        if (forever) {
            return new NoTimeoutFutureBox<>();
        } else {
            return new TimeoutFutureBox<>(waitTime);
        }
    }

    public static <T> FutureBox<T> forever() {
        // The -1 is ignored, since the forever branch takes no wait time.
        return box(true, -1);
    }

    public static <T> FutureBox<T> timeout(long waitTime) {
        return box(false, waitTime);
    }

}
