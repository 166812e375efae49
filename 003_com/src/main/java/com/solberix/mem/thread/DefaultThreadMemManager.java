/*
 * Per-thread counter held in one volatile long, changed by report and release and never limiting.
 * Thread ownership and non-negative release are checked only by assert statements, which run only
 * with -ea.
 */
package com.solberix.mem.thread;

public final class DefaultThreadMemManager implements ThreadMemManager {
    private volatile long threadMem;
    private Thread registerThread;

    public DefaultThreadMemManager(Thread registerThread) {
        this.registerThread = registerThread;
    }

    @Override
    public Thread getRegisterThread() {
        return this.registerThread;
    }

    @Override
    public void release(long delta) {
        assert Thread.currentThread() == this.registerThread;

        assert delta >= 0L;

        this.threadMem -= delta;
    }

    @Override
    public boolean available() {
        return true;
    }

    @Override
    public void report(long delta) {
        assert Thread.currentThread() == this.registerThread;

        this.threadMem += delta;
    }

    @Override
    public long getThreadMem() {
        // A negative total, e.g. after releasing 50 more than was reported, reads as 0;
        // getPreciseThreadMem shows the raw value.
        return this.threadMem < 0L ? 0L : this.threadMem;
    }

    @Override
    public long getPreciseThreadMem() {
        return this.threadMem;
    }

    @Override
    public void reset() {
        this.threadMem = 0L;
    }

    @Override
    public String threadName() {
        return this.registerThread.getName();
    }
}
