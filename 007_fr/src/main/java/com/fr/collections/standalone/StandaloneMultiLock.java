/*
 * Treats a list of locks as one lock, taking them in list order and releasing them in reverse. The
 * try methods and lockInterruptibly release the locks they had already taken when they fail part
 * way. The list is copied at construction, so later changes to the caller's list do not affect it.
 */
package com.fr.collections.standalone;

import com.fr.collections.api.FineLock;
import com.fr.collections.api.FineMultiLock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;

/**
 * 依次持有一组锁，逆序释放
 */
public class StandaloneMultiLock implements FineMultiLock {

    private final List<FineLock> locks;

    public StandaloneMultiLock(List<FineLock> locks) {
        this.locks = new ArrayList<FineLock>(locks);
    }

    @Override
    public void lock(long leaseTime, TimeUnit unit) {
        for (FineLock lock : locks) {
            lock.lock(leaseTime, unit);
        }
    }

    @Override
    public void lock() {
        for (FineLock lock : locks) {
            lock.lock();
        }
    }

    @Override
    public void lockInterruptibly() throws InterruptedException {
        // Counts the locks taken so far so that release undoes exactly those; an interrupt while
        // waiting for the third lock unlocks the second and then the first.
        int acquired = 0;
        try {
            for (FineLock lock : locks) {
                lock.lockInterruptibly();
                acquired++;
            }
        } catch (InterruptedException e) {
            release(acquired);
            throw e;
        }
    }

    @Override
    public boolean tryLock() {
        int acquired = 0;
        for (FineLock lock : locks) {
            if (!lock.tryLock()) {
                release(acquired);
                return false;
            }
            acquired++;
        }
        return true;
    }

    @Override
    public boolean tryLock(long time, TimeUnit unit) throws InterruptedException {
        // One deadline covers the whole set: each lock gets only the time left, clamped at 0 so a
        // late lock is still tried once without waiting. With time 100 ms and the first lock
        // taking 70 ms, the second gets about 30 ms.
        long deadline = System.nanoTime() + unit.toNanos(time);
        int acquired = 0;
        for (FineLock lock : locks) {
            long remain = deadline - System.nanoTime();
            if (!lock.tryLock(Math.max(0, remain), TimeUnit.NANOSECONDS)) {
                release(acquired);
                return false;
            }
            acquired++;
        }
        return true;
    }

    private void release(int count) {
        // Walks from count - 1 down to 0, the reverse of acquisition order; a count of 0 releases
        // nothing.
        for (int i = count - 1; i >= 0; i--) {
            locks.get(i).unlock();
        }
    }

    @Override
    public void unlock() {
        release(locks.size());
    }

    @Override
    public void forceUnlock() {
        for (int i = locks.size() - 1; i >= 0; i--) {
            locks.get(i).forceUnlock();
        }
    }

    @Override
    public boolean isLocked() {
        for (FineLock lock : locks) {
            if (!lock.isLocked()) {
                return false;
            }
        }
        // An empty list reports false instead of a vacuous true, and isHeldByCurrentThread does
        // the same.
        return !locks.isEmpty();
    }

    @Override
    public boolean isHeldByCurrentThread() {
        for (FineLock lock : locks) {
            if (!lock.isHeldByCurrentThread()) {
                return false;
            }
        }
        return !locks.isEmpty();
    }

    @Override
    public Condition newCondition() {
        throw new UnsupportedOperationException("Conditions are not supported by a multi lock.");
    }
}
