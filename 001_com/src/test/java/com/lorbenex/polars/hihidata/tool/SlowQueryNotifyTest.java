package com.lorbenex.polars.hihidata.tool;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The Polars slow-query notifier: the daemon posts to -Dslow_query.webhook, so without it the
 * notifier refuses to start, before it connects to the master or schedules anything.
 */
class SlowQueryNotifyTest {

    @Test
    void missingWebhookStopsStartup() {
        System.clearProperty("slow_query.webhook");
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> SlowQueryNotify.main(new String[0]));
        assertTrue(e.getMessage().contains("slow_query.webhook"), e.getMessage());
    }
}
