package com.fr.dp.integration.core.kafka;

import com.fr.dp.kafka.KafkaUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Tests the connection to the Kafka brokers of a pipeline channel at most once per interval.
 * check() is meant to be called from a loop: it returns at once until the interval has passed
 * since the last test, then tests the connection and throws if the brokers cannot be reached.
 * The first call tests at once. An interval of zero or less turns the check off.
 * Not thread-safe; one checker belongs to one loop.
 */
public class PeriodicKafkaHealthChecker {

    private final long checkIntervalMillis;

    private final Map<String, Object> properties;

    private long lastCheckTime;

    public PeriodicKafkaHealthChecker(long checkIntervalMillis, Map<String, Object> properties) {
        this.checkIntervalMillis = checkIntervalMillis;
        this.properties = properties == null ? new HashMap<>() : new HashMap<>(properties);
    }

    /**
     * @throws com.fr.dp.exception.FineDPException with KafkaErrorCode.CONNECTION_TEST_FAILED
     *                                             when the brokers cannot be reached
     */
    public void check() {
        if (checkIntervalMillis <= 0) {
            return;
        }
        long now = System.currentTimeMillis();
        if (lastCheckTime != 0L && now - lastCheckTime < checkIntervalMillis) {
            return;
        }
        // The time is taken before the test, so a failing test is not repeated on every call.
        lastCheckTime = now;
        KafkaUtils.testKafkaConnection(properties);
    }
}
