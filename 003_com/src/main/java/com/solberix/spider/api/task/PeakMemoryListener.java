/*
 * Memory listener that folds a thread's memory reading into the running task's peak memory;
 * TaskFutureManager's static block registers it. On update it reads the task id bound to the
 * calling thread and looks up that task's execution thread. It records only when the manager's
 * thread is that same thread, and its release callbacks do nothing.
 */
package com.solberix.spider.api.task;

import com.solberix.mem.extra.common.ThreadMemListener;
import com.solberix.mem.extra.thread.GlobalThreadMemManager;

import java.util.Optional;

@SuppressWarnings("unchecked")
public class PeakMemoryListener implements ThreadMemListener {
    @Override
    public void update(GlobalThreadMemManager globalThreadMemManager) {
        Optional<Long> currentTaskIdOpt = TaskFutureManager.INSTANCE.getCurrentTaskIdOpt();
        if (!currentTaskIdOpt.isPresent()) {
            return;
        }
        Optional<Thread> execThreadOpt = TaskFutureManager.INSTANCE.getExecThread(currentTaskIdOpt.get());
        if (!execThreadOpt.isPresent()) {
            return;
        }
        Thread thread = globalThreadMemManager.getThread();
        // This compares Thread objects by reference. recordPeakMemory keeps the larger value, so a
        // lower reading leaves the peak unchanged.
        if (thread == execThreadOpt.get()) {
            TaskFutureManager.INSTANCE.recordMetricValue(currentTaskIdOpt.get(), t -> t.recordPeakMemory(globalThreadMemManager.getThreadMem()));

        }
    }

    @Override
    public void release(GlobalThreadMemManager globalThreadMemManager) {

    }

    @Override
    public void releaseAll(GlobalThreadMemManager globalThreadMemManager) {

    }
}
