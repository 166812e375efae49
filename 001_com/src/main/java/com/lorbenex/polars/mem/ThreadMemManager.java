/*
 * Keeps a running byte count for one registered thread: report adds deltas and release subtracts
 * them. When assertions are enabled, both check that the caller is that thread. reset zeroes the
 * count, and available always answers true.
 */
package com.lorbenex.polars.mem;

import javax.annotation.concurrent.NotThreadSafe;

/**
 * 测量线程占有的内存
 * 支持主动上报与释放
 */
@NotThreadSafe
final class ThreadMemManager {

    private volatile long threadMem;

    private Thread registerThread;

    public ThreadMemManager(Thread registerThread) {
        this.registerThread = registerThread;
    }

    public Thread getRegisterThread() {
        return registerThread;
    }

    public void release(long delta) {
        assert Thread.currentThread() == this.registerThread;
        assert delta >= 0;
        this.threadMem -= delta;
    }

    public boolean available() {
        return true;
    }

    public void report(long delta) {
        assert Thread.currentThread() == this.registerThread;
        threadMem += delta;
    }

    /**
     * 获取当前线程占用的内存量
     * 这里设置一个最小值0
     */
    public long getThreadMem() {
        // release can push the count below zero: report 100 then release 150 leaves -50, which
        // this returns as 0 while getPreciseThreadMem returns -50.
        if (threadMem < 0) {
            return 0;
        } else {
            return threadMem;
        }
    }

    /**
     * 获取当前线程占用的精确内存量
     */
    public long getPreciseThreadMem() {
        return threadMem;
    }

    protected void reset() {
        this.threadMem = 0;
    }

    public String threadName() {
        return registerThread.getName();
    }
}
