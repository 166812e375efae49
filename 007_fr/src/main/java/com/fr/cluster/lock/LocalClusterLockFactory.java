/*
 * Hands out in-process reentrant locks, one per name. Each is created on first request and kept in
 * a map for the life of the factory.
 */
package com.fr.cluster.lock;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 进程内的锁工厂，单机模式使用
 */
public class LocalClusterLockFactory implements ClusterLockFactory {

    private final ConcurrentMap<String, ClusterLock> locks = new ConcurrentHashMap<>();

    @Override
    public ClusterLock get(Class<?> owner) {
        // Uses the fully qualified class name, e.g. com.fr.Foo, so it shares a lock with
        // get("com.fr.Foo").
        return get(owner.getName());
    }

    @Override
    public ClusterLock get(String name) {
        // computeIfAbsent creates at most one lock per name even when threads race, so equal names
        // always get the same lock; entries are never removed.
        return locks.computeIfAbsent(name, key -> new LocalLock());
    }

    @Override
    public ClusterLock get(String namespace, String name) {
        // Joined with a dot, so get("a.b", "c") and get("a", "b.c") both map to "a.b.c" and share
        // one lock.
        return get(namespace + "." + name);
    }

    /**
     * Each Lock method goes to one ReentrantLock, so the holding thread may lock again and must
     * unlock as many times.
     */
    private static class LocalLock implements ClusterLock {

        private final ReentrantLock lock = new ReentrantLock();

        @Override
        public void lock() {
            lock.lock();
        }

        @Override
        public void lockInterruptibly() throws InterruptedException {
            lock.lockInterruptibly();
        }

        @Override
        public boolean tryLock() {
            return lock.tryLock();
        }

        @Override
        public boolean tryLock(long time, TimeUnit unit) throws InterruptedException {
            return lock.tryLock(time, unit);
        }

        @Override
        public void unlock() {
            lock.unlock();
        }

        @Override
        public Condition newCondition() {
            return lock.newCondition();
        }
    }
}
