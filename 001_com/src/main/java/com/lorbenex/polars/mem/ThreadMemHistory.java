/*
 * Keeps the latest memory sizes and thread states in two bounded queues of the same capacity; once
 * a queue is full, each add drops its oldest element. check hands the whole history to a condition
 * supplied by the caller.
 */
package com.lorbenex.polars.mem;

import java.util.Queue;
import java.util.function.Function;

import javax.annotation.concurrent.NotThreadSafe;

import org.apache.commons.collections4.queue.CircularFifoQueue;

@NotThreadSafe
public class ThreadMemHistory {
    private Queue<Long> memSizeHistory;
    private Queue<Thread.State> stateHistory;

    private int historyCapacity;

    public ThreadMemHistory(int historyCapacity) {
        this.memSizeHistory = new CircularFifoQueue<>(historyCapacity);
        this.stateHistory = new CircularFifoQueue<>(historyCapacity);
        this.historyCapacity = historyCapacity;
    }


    public Queue<Long> getHistory() {
        return memSizeHistory;
    }

    public Queue<Thread.State> getStateHistory() {
        return stateHistory;
    }

    public int getHistoryCapacity() {
        return historyCapacity;
    }

    /**
     * Both queues are appended together, so equal positions hold a size and the state recorded
     * with it.
     */
    public void record(long size, Thread.State state) {
        assert state != null;
        memSizeHistory.add(size);
        stateHistory.add(state);
    }

    protected boolean check(Function<ThreadMemHistory, Boolean> condition) {
        return condition.apply(this);
    }
}
