/*
 * Sends memory record and release events to named listeners, either on the calling thread or
 * through a one-thread pool, depending on Constants.MEM_SYNC_REPORT. The static block registers
 * stop with SystemExitManager so the pool is closed at shutdown. In asynchronous mode, ensureStart
 * must run before any recordMem or releaseMem call, because the pool field starts null.
 */
package com.lorbenex.polars.mem;

import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.execution.SystemExitManager;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.utils.Constants;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

/**
 * 记录内存使用情况的监听器管理器。
 * 内存上报和释放时通知所有注册的监听器。
 */
public class MemListenerManager {

    private static Map<String, MemListener> listeners = new ConcurrentHashMap<>();


    static {
        SystemExitManager.systemClose(MemListenerManager::stop);
    }

    private static ExecutorService singleThreadPool;


    public static void registerMemListener(String name, MemListener memListener) {
        // putIfAbsent makes the duplicate check and the insert one atomic step. A second listener
        // under an existing name throws, and the first listener stays in place.
        MemListener oldValue = listeners.putIfAbsent(name, memListener);
        if (oldValue != null) {
            throw new IllegalArgumentException("Has contains listener : " + name);
        }
    }

    public static void unRegisterMemListener(String name) {
        listeners.remove(name);
    }

    public static void recordMem(String name, long mem) {
        if (Constants.MEM_SYNC_REPORT) {
            listeners.values().forEach(l -> l.recordMem(name, mem));
        } else {
            singleThreadPool.submit(() -> listeners.values().forEach(l -> l.recordMem(name, mem)));
        }
    }

    public static void releaseMem(String name) {
        if (Constants.MEM_SYNC_REPORT) {
            listeners.values().forEach(l -> l.releaseMem(name));
        } else {
            singleThreadPool.submit(() -> listeners.values().forEach(l -> l.releaseMem(name)));
        }
    }

    public static synchronized void stop() {
        // 关闭线程池
        if (singleThreadPool != null) {
            Utils.closeExecutorService(singleThreadPool);
            // Clearing the field lets a later ensureStart create a fresh pool.
            singleThreadPool = null;
        }
    }

    public static synchronized void ensureStart() {
        if (singleThreadPool == null) {
            // 通过SystemExitManager来统一关闭
            singleThreadPool = ExecutorManager.INSTANCE.applyFixed("MemListener", 1);
        }
    }
}
