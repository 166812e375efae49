/*
 * Checks that exclusiveTask and sharedTask, each given the key "channel" and a null task, return
 * futures that complete with null within ten seconds when SessionExecutor runs on a one-thread
 * pool.
 */
package com.lorbenex.polars.execution;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNull;

class SessionExecutorTest {

    @Test
    void exclusiveAndSharedTasksRunOnTheGivenPool() throws Exception {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        try {
            SessionExecutor executor = new SessionExecutor(pool);
            assertNull(executor.exclusiveTask("channel", null).get(10, TimeUnit.SECONDS));
            assertNull(executor.sharedTask("channel", null).get(10, TimeUnit.SECONDS));
        } finally {
            // shutdownNow in finally stops the pool's thread even when an assertion fails, so no
            // worker outlives the test.
            pool.shutdownNow();
        }
    }
}
