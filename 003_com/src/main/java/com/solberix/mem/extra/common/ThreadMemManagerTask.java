/*
 * Runnable loop that applies a ThreadMemStrategy to all per-thread memory managers each time it is
 * woken. run loops until stop clears the flag. Each pass may handle and then waits on this
 * object's monitor, and trigger wakes it. Handling runs at most once per second, and only when the
 * memory limit is at least 1073741824 and the manager reports high frequency.
 */
package com.solberix.mem.extra.common;

import com.solberix.mem.MemManagerFactory;
import com.solberix.mem.extra.strategy.ThreadMemStrategy;
import com.solberix.mem.extra.thread.GlobalThreadMemManager;
import com.fr.log.FineLoggerFactory;

import java.util.HashMap;

public class ThreadMemManagerTask implements Runnable {
    private long lastHandleTime = 0;
    private final ThreadMemStrategy threadMemStrategy;
    private volatile boolean runnable;
    /**
     * 1024 × 1024 × 1024 = 1073741824; smaller limits skip handling.
     */
    private final long MEM_CHECK_VALUE = 1024L * 1024 * 1024;

    public ThreadMemManagerTask(ThreadMemStrategy threadMemStrategy) {
        this.threadMemStrategy = threadMemStrategy;
    }

    @Override
    public void run() {
        runnable = true;
        while (runnable) {
            try {
                if (needHandle()) {
                    handleStrategy();
                }
                // The flag is rechecked under the lock so that a stop arriving before this point
                // does not leave the thread waiting; stop's notifyAll takes the same lock.
                synchronized (this) {
                    if (runnable) {
                        wait();
                    }
                }
            } catch (Exception e) {
                // The exception is logged and the loop carries on, so one failed pass does not end
                // the task.
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        after();
    }

    private void after() {
    }

    private boolean needHandle() {
        long current = System.currentTimeMillis();
        // Triggers within 1000 ms of the last pass that got past here are ignored; the timestamp
        // is stored even if the later checks then fail.
        if (current - lastHandleTime < 1000) {
            return false;
        }
        lastHandleTime = current;
        // Falls back to MemManagerFactory's maximum when no manager is registered.
        long max_mem = GlobalMemManagerFactory.invoke(GlobalMemManager::getMaxMemLimit, MemManagerFactory.getMaxMem());
        if (max_mem < MEM_CHECK_VALUE) {
            return false;
        }
        if (!GlobalMemManagerFactory.invoke(GlobalMemManager::isHighFrequency, false)) {
            return false;
        }
        return true;
    }

    private void handleStrategy() {
        // The values are copied into a new array before the strategy runs; with no manager, the
        // empty default map gives an empty array.
        GlobalThreadMemManager[] values = GlobalMemManagerFactory.invoke(GlobalMemManager::getGlobalThreadMemManagerMap, new HashMap<>()).values().toArray(new GlobalThreadMemManager[0]);
        threadMemStrategy.handle(values);
    }

    public void trigger() {
        synchronized (this) {
            notifyAll();
        }
    }

    public void stop() {
        runnable = false;
        trigger();
    }

    public boolean isRunnable() {
        return runnable;
    }
}
