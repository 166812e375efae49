/*
 * Exposes the cluster tools' lock as a FineLock and adds leases. lock with a lease time schedules
 * a forced release on a shared daemon timer. A generation counter, bumped by every lock and unlock
 * path, lets that release tell whether the lock is still the hold it was scheduled for.
 */
package com.fr.collections.adapter;

import com.fr.collections.api.FineLock;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;

/**
 * 把集群工具的锁适配为共享锁. 带租期的加锁在租期到后强制释放, 期间若已解锁或重新加锁则不释放.
 */
public class CbbLockAdapter implements FineLock {

    /**
     * A single daemon thread runs every lease release for all instances, so pending leases do not
     * keep the JVM running.
     */
    private static final ScheduledExecutorService LEASE_TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "FineLock-lease");
        thread.setDaemon(true);
        return thread;
    });

    private final com.fr.cbb.cluster.collections.api.FineLock delegate;

    /**
     * 每次加锁和解锁都变化, 用来判断租期到时锁是否还是那一次加的
     */
    private final AtomicLong generation = new AtomicLong();

    public CbbLockAdapter(com.fr.cbb.cluster.collections.api.FineLock delegate) {
        this.delegate = delegate;
    }

    @Override
    public void lock(long leaseTime, TimeUnit unit) {
        delegate.lock();
        // The counter is read after the lock is taken, so the value identifies this particular
        // hold.
        final long current = generation.incrementAndGet();
        LEASE_TIMER.schedule(() -> {
            // Example: the leased lock sets generation to 5; unlock raises it to 6, so when the
            // timer fires 6 != 5 and nothing is released. A new lock() raises it to 7, and that
            // newer hold is also left alone.
            if (generation.get() == current && delegate.isLocked()) {
                delegate.forceUnlock();
            }
        }, leaseTime, unit);
    }

    @Override
    public void forceUnlock() {
        // Bumped before releasing, which cancels any lease still pending for the hold being
        // released.
        generation.incrementAndGet();
        delegate.forceUnlock();
    }

    @Override
    public boolean isLocked() {
        return delegate.isLocked();
    }

    @Override
    public boolean isHeldByCurrentThread() {
        return delegate.isHeldByCurrentThread();
    }

    @Override
    public void lock() {
        delegate.lock();
        // A lock without a lease still changes the generation, so an older lease does not release
        // this newer hold.
        generation.incrementAndGet();
    }

    @Override
    public void lockInterruptibly() throws InterruptedException {
        delegate.lockInterruptibly();
        generation.incrementAndGet();
    }

    @Override
    public boolean tryLock() {
        boolean locked = delegate.tryLock();
        if (locked) {
            generation.incrementAndGet();
        }
        return locked;
    }

    @Override
    public boolean tryLock(long time, TimeUnit unit) throws InterruptedException {
        boolean locked = delegate.tryLock(time, unit);
        if (locked) {
            generation.incrementAndGet();
        }
        return locked;
    }

    @Override
    public void unlock() {
        // Bumped before the delegate unlocks, so a pending lease cannot run after the counter has
        // been checked but still target this hold.
        generation.incrementAndGet();
        delegate.unlock();
    }

    @Override
    public Condition newCondition() {
        return delegate.newCondition();
    }
}
