/*
 * A one-shot job with its due time in epoch milliseconds, ordered so a TreeSet keeps jobs sorted
 * by due time.
 */
package com.solberix.base.concurrent.timing;

import org.jetbrains.annotations.NotNull;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 简单的计划任务
 */
public class SimpleCronJob implements Comparable<SimpleCronJob>{
    // 创建顺序，用于区分执行时间相同的任务
    private static final AtomicLong SEQUENCE = new AtomicLong(0);
    private final Runnable action;
    private final Long taskTime;
    private final long sequence = SEQUENCE.getAndIncrement();

    public SimpleCronJob(Runnable action, long taskTime) {
        this.action = action;
        this.taskTime = taskTime;
    }

    public Runnable getAction() {
        return action;
    }

    public long getTaskTime() {
        return taskTime;
    }

    @Override
    public int compareTo(@NotNull SimpleCronJob o) {
        int result = taskTime.compareTo(o.taskTime);
        // Ties on due time fall back to creation order. Without this, TreeSet would treat two jobs
        // due in the same millisecond as equal and drop the second add.
        return result != 0 ? result : Long.compare(sequence, o.sequence);
    }
}
