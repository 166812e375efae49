/*
 * Keeps, for each thread, a bounded history of sampled memory sizes along with the thread state
 * seen at each sample, and returns the threads whose history meets a caller's condition.
 * Terminated threads are dropped on request.
 */
package com.lorbenex.polars.mem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * 内存的历史记录
 */
public class MemHistory {

    /**
     * 记录多少个 size记录 足以判断内存的使用情况
     */
    private int historySize;

    private Map<Thread, ThreadMemHistory> historyMap = new HashMap<>();

    public MemHistory(int historySize) {
        this.historySize = historySize;
    }

    protected Map<Thread, ThreadMemHistory> getHistoryMap() {
        return historyMap;
    }

    /**
     * The first sample for a thread creates its ThreadMemHistory with capacity historySize. Each
     * sample also stores thread.getState() at that moment, which conditions such as MemReaper's
     * inspect.
     */
    public void record(Thread thread, long size) {
        if (historyMap.containsKey(thread)) {
            historyMap.get(thread).record(size, thread.getState());
        } else {
            ThreadMemHistory threadMemHistory = new ThreadMemHistory(historySize);
            threadMemHistory.record(size, thread.getState());
            historyMap.put(thread, threadMemHistory);
        }
    }

    public List<Thread> getSatisfiedThreads(Function<ThreadMemHistory, Boolean> condition) {
        Iterator<Map.Entry<Thread, ThreadMemHistory>> it = historyMap.entrySet().iterator();
        List<Thread> resetThreads = new ArrayList<>();
        while (it.hasNext()) {
            Map.Entry<Thread, ThreadMemHistory> entry = it.next();
            if (entry.getValue().check(condition)) {
                resetThreads.add(entry.getKey());
            }
        }
        return resetThreads;
    }


    /**
     * A thread that has not terminated keeps its history, so this call does nothing for live
     * threads.
     */
    public void removeTerminatedThread(Thread thread) {
        if (thread.getState() == Thread.State.TERMINATED) {
            historyMap.remove(thread);
        }
    }
}
