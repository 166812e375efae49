/*
 * Runs a manager with a 20 ms check period, a 10 ms heartbeat interval and a 50 ms heartbeat
 * limit. Its listener throws on its first call. The listener receives an identity with its old and
 * new status. Two identities are registered, one after the other. The second must still produce a
 * listener call and end up Missing, so the periodic check must go on after the first listener
 * throws.
 */
package com.lorbenex.polars.net.local;

import com.lorbenex.polars.net.Status;
import com.lorbenex.polars.net.StatusIdentity;
import com.lorbenex.polars.net.StatusManagerConfig;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class LocalStatusManagerTest {

    @Test
    void timeoutCheckGoesOnAfterAListenerThrows() throws Exception {
        LocalStatusManager manager = new LocalStatusManager(StatusManagerConfig.newBuilder()
                .setCheckStatusPeriodMs(20).setHeartBeatIntervalMs(10).setHeartBeatCheckLimitMs(50).build());
        manager.start();
        try {
            AtomicInteger calls = new AtomicInteger();
            // Throws only on the first call; later calls just count.
            manager.registerStatusListener((id, from, to) -> {
                if (calls.incrementAndGet() == 1) {
                    throw new IllegalStateException("listener failed");
                }
            });
            manager.register();
            // Waits for the first call, the one that throws.
            waitForCalls(calls, 1);
            StatusIdentity second = manager.register().getIdentity();
            // A second call can arrive only if checking went on after the throw.
            waitForCalls(calls, 2);
            assertEquals(Status.Missing, manager.getStatus(second));
        } finally {
            manager.close();
        }
    }

    /**
     * Polls every 10 ms for at most 200 rounds, about two seconds. It returns without failing when
     * time runs out, and the assertion that follows reports the problem.
     */
    private static void waitForCalls(AtomicInteger calls, int count) throws InterruptedException {
        for (int i = 0; i < 200 && calls.get() < count; i++) {
            Thread.sleep(10);
        }
    }
}
