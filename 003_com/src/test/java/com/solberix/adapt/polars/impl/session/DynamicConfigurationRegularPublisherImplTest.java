/*
 * Runs a publisher against a configuration center stub that counts down a latch each time key k is
 * set. The test waits for three publications.
 */
package com.solberix.adapt.polars.impl.session;

import org.junit.jupiter.api.Test;

import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A publisher made with a period of 50 milliseconds publishes again within a second.
 */
class DynamicConfigurationRegularPublisherImplTest {

    @Test
    void periodIsTakenInMilliseconds() throws Exception {
        // Three publications 50 ms apart take about 150 ms, while a period read as seconds could
        // not reach three within the one-second wait.
        CountDownLatch published = new CountDownLatch(3);
        DynamicConfigurationCenter center = new DynamicConfigurationCenter() {
            public void start() { }
            public void close() { }
            // Only the single-key setter counts, and the other members do nothing, so nothing else
            // affects the latch.
            public void set(String key, String value) {
                if ("k".equals(key)) {
                    published.countDown();
                }
            }
            public void set(String group, String node, String key, String value) { }
            public String get(String key) { return null; }
            public String get(String group, String node, String key) { return null; }
            public void stop(String key) { }
            public void resume(String key) { }
            public Set<String> getAllKeys() { return null; }
            public void sync() { }
        };
        DynamicConfigurationRegularPublisher publisher = DynamicConfigurationRegularPublisherImpl.create(center, 50L);
        publisher.register("k", () -> "v");
        publisher.start();
        try {
            assertTrue(published.await(1, TimeUnit.SECONDS));
        } finally {
            // Closing in finally stops the publisher even when the wait fails.
            publisher.close();
        }
    }
}
