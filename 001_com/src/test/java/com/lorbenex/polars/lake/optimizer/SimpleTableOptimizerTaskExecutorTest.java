/*
 * Starts the executor and closes it. It then waits up to two seconds for threads named with the
 * table-optimizer-task-eater prefix to end and expects none alive.
 */
package com.lorbenex.polars.lake.optimizer;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;

class SimpleTableOptimizerTaskExecutorTest {

    /**
     * Scans every thread in the JVM, so any live thread with this prefix counts, whoever started
     * it.
     */
    private static boolean eaterAlive() {
        return Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.isAlive() && t.getName().startsWith("table-optimizer-task-eater"));
    }

    @Test
    void closeStopsTheConsumerThreads() throws Exception {
        SimpleTableOptimizerTaskExecutor executor = new SimpleTableOptimizerTaskExecutor(null, null, null, 1, 2);
        executor.start();
        executor.close();
        long deadline = System.currentTimeMillis() + 2000;
        // Polls every 20 ms, since threads can still be ending after close returns.
        while (eaterAlive() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertFalse(eaterAlive());
    }
}
