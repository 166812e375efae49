/*
 * Implements a reentrant lock on the object's own monitor: every public method except newCondition
 * is synchronized, and waiters sleep in wait until unlock or forceUnlock calls notifyAll or a
 * lease runs out. The owner thread, hold count and lease deadline together form the state, and
 * tryAcquire is the one place that grants the lock, first clearing another thread's expired lease.
 */
package com.fr.collections.standalone.lock;

import com.fr.collections.api.FineLock;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;

/**
 * 本进程内的可重入锁，支持租期和强制释放
 */
public class StandaloneLock implements FineLock {

    private Thread owner;
    private int holds;
    /**
     * 租期到期时间，0表示无租期
     */
    private long expireAt;

    private boolean expired() {
        return expireAt > 0 && System.currentTimeMillis() >= expireAt;
    }

    private boolean tryAcquire(long leaseMillis) {
        Thread current = Thread.currentThread();
        // Only another thread's expired lease is cleared; an owner re-entering after its own lease
        // ended keeps its hold count and simply re-enters.
        if (owner != null && owner != current && expired()) {
            owner = null;
            holds = 0;
            expireAt = 0;
        }
        if (owner == null) {
            owner = current;
            holds = 1;
            expireAt = leaseMillis > 0 ? System.currentTimeMillis() + leaseMillis : 0;
            return true;
        }
        if (owner == current) {
            holds++;
            // A re-entry without a lease keeps the current deadline; one with a lease restarts it
            // from now, so lease 5000 ms re-entered at time t sets the deadline to t + 5000.
            if (leaseMillis > 0) {
                expireAt = System.currentTimeMillis() + leaseMillis;
            }
            return true;
        }
        return false;
    }

    private long waitMillis() {
        // 0 makes wait block until notified; with a lease the waiter wakes when it ends, at least
        // 1 ms ahead, because a deadline already reached would otherwise become wait(0) and block
        // indefinitely.
        return expireAt > 0 ? Math.max(1, expireAt - System.currentTimeMillis()) : 0;
    }

    @Override
    public synchronized void lock() {
        lock(0, TimeUnit.MILLISECONDS);
    }

    @Override
    public synchronized void lock(long leaseTime, TimeUnit unit) {
        // A lease of zero or below means no lease.
        long lease = leaseTime > 0 ? unit.toMillis(leaseTime) : 0;
        boolean interrupted = false;
        while (!tryAcquire(lease)) {
            try {
                wait(waitMillis());
            } catch (InterruptedException e) {
                // The interrupt is remembered while the loop keeps waiting, and the flag is
                // restored once the lock is held, so lock() never gives up on an interrupt.
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public synchronized void lockInterruptibly() throws InterruptedException {
        // Always acquires without a lease.
        while (!tryAcquire(0)) {
            wait(waitMillis());
        }
    }

    @Override
    public synchronized boolean tryLock() {
        return tryAcquire(0);
    }

    @Override
    public synchronized boolean tryLock(long time, TimeUnit unit) throws InterruptedException {
        long deadline = System.currentTimeMillis() + unit.toMillis(time);
        while (!tryAcquire(0)) {
            long remain = deadline - System.currentTimeMillis();
            if (remain <= 0) {
                return false;
            }
            long w = waitMillis();
            // Waits for the shorter of the lease end and the time left, or the full remainder when
            // there is no lease; with 200 ms left and a lease ending in 50 ms it wakes after 50 ms
            // to retry.
            wait(w == 0 ? remain : Math.min(w, remain));
        }
        return true;
    }

    @Override
    public synchronized void unlock() {
        // A thread whose lease expired but was not yet taken over is still the owner here and can
        // still unlock.
        if (owner != Thread.currentThread()) {
            throw new IllegalMonitorStateException("The lock is not held by the current thread.");
        }
        // Only the last unlock of a reentrant series frees the lock and wakes the waiters.
        if (--holds == 0) {
            owner = null;
            expireAt = 0;
            notifyAll();
        }
    }

    @Override
    public synchronized void forceUnlock() {
        // Clears ownership whatever the calling thread or hold count.
        owner = null;
        holds = 0;
        expireAt = 0;
        notifyAll();
    }

    @Override
    public synchronized boolean isLocked() {
        // An expired lease reads as unlocked even though owner stays set until the next acquire
        // clears it.
        return owner != null && !expired();
    }

    @Override
    public synchronized boolean isHeldByCurrentThread() {
        return owner == Thread.currentThread() && !expired();
    }

    @Override
    public Condition newCondition() {
        throw new UnsupportedOperationException("Conditions are not supported by this lock.");
    }
}
