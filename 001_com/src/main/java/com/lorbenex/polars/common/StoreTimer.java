package com.lorbenex.polars.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Records, per wait event, how many waits happened, how long they took in total and how many of
 * them timed out.
 */
public class StoreTimer {

    /**
     * An event a caller waits for.
     */
    public interface Wait {
        String name();
    }

    private final Map<String, Counter> counters = new ConcurrentHashMap<>();

    private Counter counter(Wait event) {
        return counters.computeIfAbsent(event.name(), name -> new Counter());
    }

    /**
     * Records one wait that began at startNanos (a System.nanoTime value) and ends now.
     */
    public void recordSinceNanoTime(Wait event, long startNanos) {
        Counter counter = counter(event);
        counter.count.incrementAndGet();
        counter.timeNanos.addAndGet(System.nanoTime() - startNanos);
    }

    /**
     * Records that a wait begun at startNanos timed out.
     */
    public void recordTimeout(Wait event, long startNanos) {
        counter(event).timeouts.incrementAndGet();
    }

    private static final class Counter {
        private final AtomicLong count = new AtomicLong();
        private final AtomicLong timeNanos = new AtomicLong();
        private final AtomicLong timeouts = new AtomicLong();
    }
}
