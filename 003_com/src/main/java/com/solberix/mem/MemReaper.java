/*
 * Periodic task that records each registered thread's memory into a MemHistory sized by
 * historyCapacity. It then drops terminated threads from both the memory manager and that history.
 */
package com.solberix.mem;

import com.solberix.mem.thread.ThreadMemManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MemReaper implements Runnable {

    private MemHistory memHistory;

    private long latestTs;

    public MemReaper(int historyCapacity) {
        memHistory = new MemHistory(historyCapacity);
    }

    @Override
    public void run() {
        // The scan runs first, so a thread that has just terminated still has its final usage
        // recorded before it is removed.
        scan();
        cleanTerminatedThread();
    }

    private void scan() {
        latestTs = System.currentTimeMillis();
        Iterator<ThreadMemManager> iterator = MemManagerFactory.getThreadMemManagerMap().values().iterator();
        while (iterator.hasNext()) {
            ThreadMemManager threadMemManager = iterator.next();
            memHistory.record(threadMemManager.getRegisterThread(), threadMemManager.getPreciseThreadMem());
        }
    }

    private void cleanTerminatedThread() {
        List<Thread> terminatedThread = new ArrayList<Thread>();

        Iterator<Thread> it = MemManagerFactory.getThreadMemManagerMap().keySet().iterator();

        while (it.hasNext()) {
            Thread thread = it.next();
            if (thread.getState() == Thread.State.TERMINATED) {
                terminatedThread.add(thread);
            }
        }

        // Terminated threads are collected first and removed afterwards, so the manager's map is
        // not changed while its key set is being iterated.
        for (Thread t : terminatedThread) {
            MemManagerFactory.removeTerminatedThread(t);
            memHistory.removeTerminatedThread(t);
        }
    }
}
