package com.lorbenex.polars.cluster.node.monitor;

import java.util.Arrays;
import java.util.Iterator;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The monitor shuts a worker down only after more than max unknown readings in a row; an alive
 * reading between brief gaps starts the count again.
 */
class WorkerLifeCountTest {

    @Test
    void aliveReadingResetsTheUnknownCount() {
        Iterator<Boolean> unknown = Arrays.asList(true, false, true, false, true, true).iterator();
        boolean[] current = new boolean[1];
        WorkerLifeStatus status = new WorkerLifeStatus() {
            public boolean isDead() {
                current[0] = unknown.next();
                return false;
            }

            public boolean isAlive() {
                return !current[0];
            }

            public boolean unknown() {
                return current[0];
            }
        };
        WorkerLifeDetection.WorkerLifeCount count = new WorkerLifeDetection.WorkerLifeCount(status, 1);
        for (int i = 0; i < 5; i++) {
            assertFalse(count.needShutdown(), "reading " + i);
        }
        assertTrue(count.needShutdown());
    }
}
