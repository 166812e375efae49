/*
 * Forces one order of events. The granter takes the parent's lock and lets the releaser start. It
 * waits until the releaser is queued on that lock, then grants the child memory through the
 * parent. Both threads are daemons and each is joined with a five-second limit. A deadlock
 * therefore fails the assertion instead of hanging the run.
 */
package com.lorbenex.polars.mem3;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;

class SimpleCompoundMemAreaTest {

    @Test
    void releaseWhileParentGrantsMemoryDoesNotDeadlock() throws Exception {
        SuperMemAreaManager parent = new SuperMemAreaManager("parent", 1000L);
        CompoundMemArea<TaskMemArea> child = parent.create("child", 100L, 10L);
        // Reads the parent's lock field directly. The cast to ReentrantLock is needed for
        // hasQueuedThread below.
        ReentrantLock parentLock = (ReentrantLock) parent.lock;
        CountDownLatch parentLocked = new CountDownLatch(1);
        Thread releaser = new Thread(() -> {
            try {
                // Waits until the granter holds the parent lock, so the release always starts
                // while that lock is taken.
                parentLocked.await();
                child.release();
            } catch (InterruptedException ignored) {
            }
        });
        // The granter holds the parent lock until the releaser waits for it, then grants memory.
        Thread granter = new Thread(() -> {
            parentLock.lock();
            try {
                parentLocked.countDown();
                // Spins until the releaser is parked on the parent lock. tryApply then runs while
                // the release is waiting for it.
                while (!parentLock.hasQueuedThread(releaser)) {
                    Thread.yield();
                }
                parent.tryApply(child, 10L);
            } finally {
                parentLock.unlock();
            }
        });
        // Daemon threads do not keep the JVM alive if they stay stuck.
        releaser.setDaemon(true);
        granter.setDaemon(true);
        releaser.start();
        granter.start();
        // Each join waits at most 5000 ms.
        releaser.join(5000L);
        granter.join(5000L);
        assertFalse(releaser.isAlive() || granter.isAlive());
    }
}
