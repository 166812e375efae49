package com.solberix.timer.monitor;

/**
 * Watches the running time of a loop. The loop calls {@link #checkTimeout()} on each step and
 * {@link #over()} when it ends.
 */
public interface TimerMonitor {

    /**
     * Throws {@link com.solberix.exception.TimeoutException} once the allowed time has passed.
     */
    void checkTimeout();

    /**
     * Ends the watch.
     */
    void over();
}
