package com.solberix.base.concurrent;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A caller interrupted while waiting for a slot gives back none, so the holder still counts.
 */
class MultiResourceLockTest {

    @Test
    void interruptedWaiterLeavesTheHeldSlotCounted() throws InterruptedException {
        MultiResourceLock lock = new MultiResourceLock(1);
        lock.require();
        Thread waiter = new Thread(() -> {
            try {
                lock.runWithLock(() -> null);
            } catch (RuntimeException interrupted) {
                // the interrupt while waiting
            }
        });
        waiter.start();
        while (waiter.getState() != Thread.State.WAITING) {
            Thread.sleep(5);
        }
        waiter.interrupt();
        waiter.join();

        Thread next = new Thread(lock::require);
        next.start();
        next.join(200);
        assertTrue(next.isAlive());
        lock.release();
        next.join();
    }
}
