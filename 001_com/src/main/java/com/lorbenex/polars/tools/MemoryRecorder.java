/*
 * Samples heap plus non-heap used bytes into an in-memory list from a background thread about
 * every 6 ms, between start and close.
 */
package com.lorbenex.polars.tools;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.util.ArrayList;
import java.util.List;

public class MemoryRecorder {

    private final List<Long> memoryHistory = new ArrayList<>();
    private final MemoryMXBean memoryMXBean = ManagementFactory.getMemoryMXBean();
    private final Thread thread;
    private volatile boolean closed = false;

    public MemoryRecorder() {
        this.thread = new Thread(() -> {
            // The loop ends when close sets the volatile flag or the thread is interrupted; an
            // interrupt during sleep returns at once.
            while (!closed && !Thread.currentThread().isInterrupted()) {
                this.record();
                try {
                    Thread.sleep(6);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
    }

    public void close() {
        // Setting the flag before join lets the loop exit at its next check, so join waits at most
        // about one sample and one sleep.
        this.closed = true;
        if (this.thread.isAlive()) {
            try {
                this.thread.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void start() {
        thread.start();
    }

    public void record() {
        // Each entry is the sum of both pools' used bytes at one moment, so one sample is one list
        // element.
        this.memoryHistory.add(
                this.memoryMXBean.getHeapMemoryUsage().getUsed() + this.memoryMXBean.getNonHeapMemoryUsage().getUsed());
    }

}
