/*
 * Both locks share one monitor and two counters. A read share is taken whenever no writer holds
 * the lock; the write lock is taken only when there is neither a writer nor any reader. The two
 * sides differ only in their test and their claim, and the shared acquiring methods run both under
 * the monitor. Releases that could unblock a waiter notify the monitor, so blocked callers test
 * again.
 */
package com.lorbenex.polars.tools.lock;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;

/**
 * A read-write lock for resources rather than threads: a holder is counted, not remembered, so a
 * resource opened on one thread may release its share on another. Neither side is reentrant for
 * the writer; readers may hold any number of shares. Waiting writers don't block new readers.
 */
public class ResourceRWLock implements ReadWriteLock {

    private final Object monitor = new Object();
    /**
     * Outstanding read shares; like writing, it is read and changed only while holding monitor.
     */
    private int readers;
    private boolean writing;

    private final Lock readLock = new Side() {
        @Override
        boolean canAcquire() {
            return !writing;
        }

        @Override
        void acquire() {
            readers++;
        }

        @Override
        public void unlock() {
            synchronized (monitor) {
                if (readers <= 0) {
                    throw new IllegalMonitorStateException("read lock not held");
                }
                readers--;
                // Only writers wait for the reader count to reach zero, so a release that leaves
                // shares outstanding wakes nobody.
                if (readers == 0) {
                    monitor.notifyAll();
                }
            }
        }
    };

    private final Lock writeLock = new Side() {
        @Override
        boolean canAcquire() {
            return !writing && readers == 0;
        }

        @Override
        void acquire() {
            writing = true;
        }

        @Override
        public void unlock() {
            synchronized (monitor) {
                if (!writing) {
                    throw new IllegalMonitorStateException("write lock not held");
                }
                writing = false;
                // Wakes readers and writers alike; whichever gets the monitor first claims the
                // lock, and the rest fail their test and wait again.
                monitor.notifyAll();
            }
        }
    };

    @Override
    public Lock readLock() {
        return readLock;
    }

    @Override
    public Lock writeLock() {
        return writeLock;
    }

    /**
     * canAcquire and acquire are only called with monitor held, so the test and the claim form one
     * atomic step.
     */
    private abstract class Side implements Lock {

        abstract boolean canAcquire();

        abstract void acquire();

        @Override
        public void lock() {
            // lock can't throw InterruptedException, so an interrupt during the wait is remembered
            // and waiting goes on; the flag is set again once the lock is held.
            boolean interrupted = false;
            synchronized (monitor) {
                while (!canAcquire()) {
                    try {
                        monitor.wait();
                    } catch (InterruptedException e) {
                        interrupted = true;
                    }
                }
                acquire();
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void lockInterruptibly() throws InterruptedException {
            synchronized (monitor) {
                while (!canAcquire()) {
                    monitor.wait();
                }
                acquire();
            }
        }

        @Override
        public boolean tryLock() {
            synchronized (monitor) {
                if (!canAcquire()) {
                    return false;
                }
                acquire();
                return true;
            }
        }

        @Override
        public boolean tryLock(long time, TimeUnit unit) throws InterruptedException {
            // The deadline is fixed before entering the monitor, so time spent getting the monitor
            // counts against the timeout. A zero or negative time still gets one check before
            // returning false.
            long deadline = System.nanoTime() + unit.toNanos(time);
            synchronized (monitor) {
                while (!canAcquire()) {
                    long remaining = deadline - System.nanoTime();
                    if (remaining <= 0) {
                        return false;
                    }
                    // Any wake-up, spurious or not, returns to the loop test, which recomputes the
                    // time left.
                    TimeUnit.NANOSECONDS.timedWait(monitor, remaining);
                }
                acquire();
                return true;
            }
        }

        @Override
        public Condition newCondition() {
            throw new UnsupportedOperationException("Resource lock has no conditions");
        }
    }
}
