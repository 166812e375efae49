/*
 * Wraps a ReentrantReadWriteLock as a FineReadWriteLock and hands out one fixed read view and one
 * fixed write view. Each view forwards locking to its JDK lock through Part and answers
 * forceUnlock, isLocked and isHeldByCurrentThread from the shared lock's counters. Lease times are
 * accepted but not applied.
 */
package com.fr.collections.standalone.lock;

import com.fr.collections.api.FineLock;
import com.fr.collections.api.FineReadWriteLock;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 本进程内的读写锁
 */
public class StandaloneReadWriteLock implements FineReadWriteLock {

    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final FineLock readLock = new Part(lock.readLock()) {
        @Override
        public void forceUnlock() {
            // Releases only the calling thread's read holds, since ReentrantReadWriteLock counts
            // them per thread; a thread holding the read lock three times unlocks it three times,
            // and other readers keep theirs.
            while (lock.getReadHoldCount() > 0) {
                lock.readLock().unlock();
            }
        }

        @Override
        public boolean isLocked() {
            // Counts read holds across all threads, so this is true while any thread is reading.
            return lock.getReadLockCount() > 0;
        }

        @Override
        public boolean isHeldByCurrentThread() {
            return lock.getReadHoldCount() > 0;
        }
    };
    private final FineLock writeLock = new Part(lock.writeLock()) {
        @Override
        public void forceUnlock() {
            // Unwinds every reentrant write hold of the current thread; when another thread holds
            // the write lock nothing happens.
            while (lock.isWriteLockedByCurrentThread()) {
                lock.writeLock().unlock();
            }
        }

        @Override
        public boolean isLocked() {
            return lock.isWriteLocked();
        }

        @Override
        public boolean isHeldByCurrentThread() {
            return lock.isWriteLockedByCurrentThread();
        }
    };

    @Override
    public FineLock readLock() {
        return readLock;
    }

    @Override
    public FineLock writeLock() {
        return writeLock;
    }

    private abstract static class Part implements FineLock {
        private final Lock delegate;

        Part(Lock delegate) {
            this.delegate = delegate;
        }

        @Override
        public void lock(long leaseTime, TimeUnit unit) {
            // The lease is ignored and the lock is held until unlocked.
            delegate.lock();
        }

        @Override
        public void lock() {
            delegate.lock();
        }

        @Override
        public void lockInterruptibly() throws InterruptedException {
            delegate.lockInterruptibly();
        }

        @Override
        public boolean tryLock() {
            return delegate.tryLock();
        }

        @Override
        public boolean tryLock(long time, TimeUnit unit) throws InterruptedException {
            return delegate.tryLock(time, unit);
        }

        @Override
        public void unlock() {
            delegate.unlock();
        }

        @Override
        public Condition newCondition() {
            // For the read view ReentrantReadWriteLock throws UnsupportedOperationException here;
            // the write view gives a real Condition.
            return delegate.newCondition();
        }
    }
}
