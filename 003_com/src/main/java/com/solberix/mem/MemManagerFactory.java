/*
 * Static front for the process's single MemManager. Every call reads the current manager and
 * forwards to it, so a manager swapped in by registerMemManager serves all later calls. The class
 * initializer runs init, which installs a DefaultMemManager and, when a MemManagerProvider
 * extension is present, also sets up the global manager factory.
 */
package com.solberix.mem;

import com.solberix.extension.MemManagerExtension;
import com.solberix.mem.extra.recorder.GlobalManagerFactory;
import com.solberix.mem.thread.ThreadMemManager;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutorService;

public class MemManagerFactory {
    /**
     * Volatile, so a replacement made on one thread is used by calls on other threads. The static
     * initializer sets it before any static method can run.
     */
    private static volatile MemManager memManager;

    static {
        init();
    }

    public static void init() {
        // Calling init again replaces whatever manager is registered with a new default one that
        // has no registrations.
        memManager = new DefaultMemManager();
        Optional<MemManagerProvider> providerOptional = MemManagerExtension.getExtra();
        if (providerOptional.isPresent()) {
            GlobalManagerFactory.setUpAndInit();
        }
    }

    /**
     * 替换当前的内存管理器实现，传入 null 时不做替换。
     *
     * @param newManager 新的实现
     * @return 返回旧的实现
     */
    public static MemManager registerMemManager(MemManager newManager) {
        // Null leaves the manager unchanged and returns null. Since init always sets a manager, a
        // null result means nothing was replaced. No registrations are carried over to the new
        // manager.
        if (newManager != null) {
            MemManager current = memManager;
            memManager = newManager;
            return current;
        }
        return null;
    }

    public static MemManager getMemManager() {
        return memManager;
    }

    public static long getMaxMem() {
        return getMemManager().getMaxMem();
    }

    public static void registerThread(ExecutorService service, Thread thread) {
        getMemManager().registerThread(service, thread);
    }

    public static void registerThread(Thread thread) {
        getMemManager().registerThread(thread);
    }

    public static boolean contain(Thread thread) {
        return getMemManager().contain(thread);
    }

    public static void releaseThreadMem(Thread thread) {
        getMemManager().releaseThreadMem(thread);
    }

    public static void removeTerminatedThread(Thread thread) {
        getMemManager().removeTerminatedThread(thread);
    }

    public static void releaseThreadMem() {
        getMemManager().releaseThreadMem();
    }

    public static boolean report(Thread thread, long delta) {
        return getMemManager().report(thread, delta);
    }

    public static void release(Thread thread, long delta) {
        getMemManager().release(thread, delta);
    }

    public static boolean available(Thread thread) {
        return getMemManager().available(thread);
    }

    public static boolean available() {
        return getMemManager().available();
    }

    public static long getPreciseMem() {
        return getMemManager().getPreciseMem();
    }

    public static Map<Thread, ThreadMemManager> getThreadMemManagerMap() {
        return getMemManager().getThreadMemManagerMap();
    }

    public static void restartWorld() {
        getMemManager().restartWorld();
    }

    public static ThreadMemManager getThreadMemManager(Thread thread) {
        return getMemManager().getThreadMemManager(thread);
    }
}
