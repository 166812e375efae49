/*
 * Periodic sweep over MemManager's registered threads. Each run samples every thread's current
 * total into a MemHistory. It then releases the memory of threads whose size stayed unchanged
 * while they sat in the same waiting state, and finally drops terminated threads from both
 * MemManager and the history. Sampling comes first so that the release decision includes the
 * newest size.
 */
package com.lorbenex.polars.mem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.function.Function;

/**
 * 定时打扫内存
 */
public class MemReaper implements Runnable {

    /**
     * 记录内存的历史
     */
    private MemHistory memHistory;

    /**
     * 最新一次的扫描时间
     */
    private long latestTs;

    private CleanThreadCondition cleanThreadCondition = new CleanThreadCondition();

    public MemReaper(int historyCapacity) {
        memHistory = new MemHistory(historyCapacity);
    }


    @Override
    public void run() {
        scan();
        //按照线程多次记录的状态以及大小，
        //动态释放线程内存（长时间waiting 且 没有内存变化）
        releaseThreadMem();
        //回收已终止线程的内存记录
        cleanTerminatedThread();
    }

    private void scan() {
        latestTs = System.currentTimeMillis();
        //收集内存的ts。
        Iterator<ThreadMemManager> iterator = MemManager.getThreadMemManagerMap().values().iterator();
        while (iterator.hasNext()) {
            ThreadMemManager threadMemManager = iterator.next();
            memHistory.record(threadMemManager.getRegisterThread(), threadMemManager.getPreciseThreadMem());
        }
    }


    private void releaseThreadMem() {
        // Releasing goes through MemManager.releaseThreadMem, which subtracts the thread's total
        // from the global sum; the thread's history is kept.
        List<Thread> overflows = memHistory.getSatisfiedThreads(cleanThreadCondition);
        for (Thread t : overflows) {
            MemManager.releaseThreadMem(t);
        }
    }


    private void cleanTerminatedThread() {
        // Terminated threads are collected first and removed after the key iteration ends. Each
        // one leaves MemManager, which subtracts its memory, and then leaves the history.
        List<Thread> terminatedThread = new ArrayList<>();
        Iterator<Thread> it = MemManager.getThreadMemManagerMap().keySet().iterator();
        while (it.hasNext()) {
            Thread thread = it.next();
            if (thread.getState() == Thread.State.TERMINATED) {
                terminatedThread.add(thread);
            }
        }
        for (Thread t : terminatedThread) {
            MemManager.removeTerminatedThread(t);
            memHistory.removeTerminatedThread(t);
        }
    }


    /**
     * Matches a thread only when its size history is full, every sample equals the first, and all
     * its recorded states are the same, either WAITING or TIMED_WAITING. With capacity 3, sizes
     * [100,100,100] with every state WAITING match. Sizes [100,100,120] or a RUNNABLE state do not
     * match, and a history holding only two samples never matches.
     */
    public static class CleanThreadCondition implements Function<ThreadMemHistory, Boolean> {

        @Override
        public Boolean apply(ThreadMemHistory h) {
            Queue<Long> sizeHistory = h.getHistory();
            if (sizeHistory.size() == h.getHistoryCapacity()) {
                long target = sizeHistory.peek();
                Iterator<Long> it = sizeHistory.iterator();
                while (it.hasNext()) {
                    long size = it.next();
                    if (size != target) {
                        return false;
                    }
                }
                Iterator<Thread.State> stateIterator = h.getStateHistory().iterator();
                Thread.State targetState = null;
                while (stateIterator.hasNext()) {
                    if (targetState == null) {
                        targetState = stateIterator.next();
                        if (targetState != Thread.State.TIMED_WAITING && targetState != Thread.State.WAITING) {
                            return false;
                        }
                    } else if (targetState != stateIterator.next()) {
                        return false;
                    }
                }
                while (stateIterator.hasNext()) {
                    if (stateIterator.next() != Thread.State.TIMED_WAITING) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    }
}
