package com.solberix.spider.procedure;

import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.exception.RuntimeEngineException;
import com.solberix.spider.api.SpiderEntity;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.StampedLock;

/**
 * A read lock on one table of a database: while held, the table's data is not replaced by a
 * commit. The lock is not bound to a thread, so it may be released by another thread than the one
 * that took it; each unlock releases one earlier lock.
 */
public class SingleReadLock implements ReadLock {

    private static final Map<String, StampedLock> LOCKS = new ConcurrentHashMap<>();

    private final StampedLock lock;
    private final String name;
    private final Deque<Long> stamps = new ArrayDeque<>();

    public SingleReadLock(SpiderEntity entity) {
        this(entity.getDB().getDBName(), entity.getTableName());
    }

    SingleReadLock(String dbName, String tableName) {
        this.lock = lockOf(dbName, tableName);
        this.name = dbName + "." + tableName;
    }

    /**
     * The lock shared by all readers and the writer of the table.
     */
    public static StampedLock lockOf(String dbName, String tableName) {
        return LOCKS.computeIfAbsent(dbName + "/" + tableName, key -> new StampedLock());
    }

    @Override
    public void lock() {
        long stamp = lock.readLock();
        synchronized (stamps) {
            stamps.push(stamp);
        }
    }

    /**
     * Waits for a running replacement of the table at most the configured lock wait time.
     */
    @Override
    public void waitLockOrThrow() {
        long stamp;
        try {
            stamp = lock.tryReadLock(ClientConfig.INSTANCE.getLong(ClientPropertyKey.LOCK_WAIT_TIME), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RuntimeEngineException("interrupted while waiting for table " + name, e);
        }
        if (stamp == 0L) {
            throw new RuntimeEngineException("table " + name + " is being updated");
        }
        synchronized (stamps) {
            stamps.push(stamp);
        }
    }

    @Override
    public void unlock() {
        Long stamp;
        synchronized (stamps) {
            stamp = stamps.poll();
        }
        if (stamp != null) {
            lock.unlockRead(stamp);
        }
    }
}
