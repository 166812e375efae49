/*
 * Counts two kinds of runs for one session with atomic counters, so several threads can record at
 * once; the cost time passed to each record method is ignored.
 */
package com.fr.web.core;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 一个会话中短耗时运行(BoxCE)和长耗时运行(BE)的次数, 可并发记录
 */
public class SessionExecutionStatus {

    private final AtomicLong boxCECount = new AtomicLong();
    private final AtomicLong beCount = new AtomicLong();

    public SessionExecutionStatus() {
    }

    /**
     * @param costTime 本次耗时, 只计次数
     */
    public void recordBoxCE(int costTime) {
        boxCECount.incrementAndGet();
    }

    /**
     * @param costTime 本次耗时, 只计次数
     */
    public void recordBE(int costTime) {
        beCount.incrementAndGet();
    }

    public long getBoxCECount() {
        return boxCECount.get();
    }

    public long getBECount() {
        return beCount.get();
    }
}
