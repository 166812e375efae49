/*
 * Keeps a set of fixed-size thread pools, keyed by prefix plus "-" plus suffix, that all share one
 * thread count. Callers create a pool with createIfAbsent, fetch it with get and remove it with
 * destroyIfPresent. setThreadSize stores a new shared count and resizes every registered pool to
 * it, so pools created later start at the latest count. The mutating methods are synchronized on
 * the group, while get reads the concurrent map without locking.
 */
package com.solberix.base.concurrent.dynamic;

import com.solberix.base.concurrent.DefaultThreadFactory;
import com.fr.log.FineLoggerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * DynamicServiceGroup是将线程池们作为一个整体来动态调整资源
 */
public class DynamicServiceGroup {
    private final String namePrefix;
    private final Map<String, ThreadPoolExecutor> services;
    private final ReadWriteLock threadSizeLock;
    /**
     * Shared size for every pool in the group; it is never below 1, because both the constructor
     * and setThreadSize clamp it (0 or -3 become 1).
     */
    private final AtomicInteger threadSize;

    public static DynamicServiceGroup create(String namePrefix, int initThreadSize) {
        return new DynamicServiceGroup(namePrefix, initThreadSize);
    }

    private DynamicServiceGroup(String namePrefix, int initThreadSize) {
        this.namePrefix = namePrefix;
        this.services = new ConcurrentHashMap<>();
        threadSizeLock = new ReentrantReadWriteLock();
        threadSize = new AtomicInteger(Math.max(initThreadSize, 1));
    }

    public synchronized boolean createIfAbsent(String nameSuffix) {
        String poolName = getPoolName(namePrefix, nameSuffix);
        boolean notExists = !services.containsKey(poolName);
        if (notExists) {
            // The read lock pairs with the write lock in setThreadSize, so the count read here
            // cannot change between reading it and registering the new pool.
            threadSizeLock.readLock().lock();
            try {
                int threadSizeNow = threadSize.get();
                ThreadPoolExecutor service = createService(poolName, threadSizeNow);
                services.put(poolName, service);
            } finally {
                threadSizeLock.readLock().unlock();
            }
        }
        return notExists;
    }

    private static String getPoolName(String namePrefix, String nameSuffix) {
        return namePrefix + "-" + nameSuffix;
    }

    /**
     * Core and maximum are equal, so each pool is fixed-size with an unbounded queue, and extra
     * tasks wait in the queue rather than adding threads.
     */
    private static ThreadPoolExecutor createService(String poolName, int threadSize) {
        return new ThreadPoolExecutor(threadSize, threadSize,
                30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                new DefaultThreadFactory(poolName));
    }

    public synchronized boolean destroyIfPresent(String nameSuffix) {
        String poolName = getPoolName(namePrefix, nameSuffix);
        boolean exists = services.containsKey(poolName);
        if (exists) {
            ExecutorService service = services.remove(poolName);
            // shutdownNow interrupts running tasks, and the queued tasks it returns are dropped
            // here.
            service.shutdownNow();
        }
        return exists;
    }

    /**
     * 拿到某一资源的线程池，没有的话不创建，一般先调createIfAbsent()
     */
    public ExecutorService get(String nameSuffix) {
        // Returns null when no pool with this suffix exists, for example after destroyIfPresent.
        String poolName = getPoolName(namePrefix, nameSuffix);
        return services.get(poolName);
    }

    /**
     * 动态改变线程池大小
     */
    public synchronized void setThreadSize(int threadSize) {
        threadSizeLock.writeLock().lock();
        try {
            threadSize = Math.max(threadSize, 1);
            int oldThreadSize = this.threadSize.getAndSet(threadSize);
            FineLoggerFactory.getLogger().info("dynamic thread pools, change size: {}->{}", oldThreadSize, threadSize);
        } finally {
            threadSizeLock.writeLock().unlock();
        }
        // Resizing happens after the write lock is released, but it still cannot overlap
        // createIfAbsent or destroyIfPresent, because all three are synchronized.
        for (String poolName : services.keySet()) {
            ThreadPoolExecutor service = services.get(poolName);
            int threadSizeUntilNow = service.getMaximumPoolSize();
            FineLoggerFactory.getLogger().info("dynamic thread pool: {}, change size: {}->{}",
                    poolName, threadSizeUntilNow, threadSize);
            // The order keeps the core size from exceeding the maximum, which ThreadPoolExecutor
            // rejects: growing from 4 to 8 raises the maximum first, and shrinking from 8 to 2
            // lowers the core first.
            if (threadSize > threadSizeUntilNow) {
                service.setMaximumPoolSize(threadSize);
                service.setCorePoolSize(threadSize);
            } else {
                service.setCorePoolSize(threadSize);
                service.setMaximumPoolSize(threadSize);
            }
        }
    }

}
