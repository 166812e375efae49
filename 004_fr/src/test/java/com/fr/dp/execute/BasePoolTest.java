/*
 * Builds an anonymous BasePool with one thread and keeps that thread busy with a task blocked on a
 * latch, so the next two submissions have to queue. The queued Tasks report priorities through
 * PriorityTask and record their names when run. Once the latch opens, the higher-priority task
 * must run first, although it was submitted second.
 */
package com.fr.dp.execute;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A one-thread pool whose thread is busy while two prioritized tasks wait in its queue.
 */
class BasePoolTest {

    /**
     * Adds its name to the shared list when run, so the list shows the order the pool chose.
     */
    private static class Task implements Runnable, PriorityTask {
        private final String name;
        private final int priority;
        private final List<String> ran;

        Task(String name, int priority, List<String> ran) {
            this.name = name;
            this.priority = priority;
            this.ran = ran;
        }

        @Override
        public void run() {
            ran.add(name);
        }

        @Override
        public int priority() {
            return priority;
        }
    }

    @Test
    void submittedTaskOfHigherPriorityRunsFirst() throws Exception {
        // A one-thread pool, so any task submitted after the blocker has to wait in the queue.
        BasePool pool = new BasePool() {
            @Override
            protected String getPoolPrefix() {
                return "test-pool";
            }
        }.init(1);
        pool.start();
        try {
            CountDownLatch release = new CountDownLatch(1);
            // Holds the only worker until release is counted down.
            pool.submit(() -> {
                release.await();
                return null;
            });
            List<String> ran = new CopyOnWriteArrayList<>();
            // Submitted first, so a first-in, first-out queue would run it before high.
            Future<?> low = pool.submit(new Task("low", 1, ran));
            Future<?> high = pool.submit(new Task("high", 5, ran));
            // Released only after both tasks are queued, so the pool chooses between them by
            // priority.
            release.countDown();
            low.get();
            high.get();
            // Priority 5 runs before priority 1.
            assertEquals(List.of("high", "low"), ran);
        } finally {
            // Called in finally so the worker thread does not outlive a failed test.
            pool.shutdownNow();
        }
    }
}
