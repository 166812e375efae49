package com.lorbenex.polars.core.bus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

/**
 * The event collector: once ended, run() hands every queued event to the consumer and returns,
 * even when its thread is interrupted.
 */
class EventCollectorTest {

    @Test
    void interruptedCollectorDrainsQueueAfterEnd() {
        List<Event> consumed = new ArrayList<>();
        // The consumer interrupts the collector thread while the second event is still queued.
        EventCollector collector = new EventCollector("test", e -> {
            consumed.add(e);
            Thread.currentThread().interrupt();
        }, 4);
        Event event = new Event() {
            @Override
            public EventType getType() {
                return EventType.END_COMMIT_TXN;
            }

            @Override
            public long createTimestamp() {
                return 0L;
            }

            @Override
            public SourceActor getProducerType() {
                return SourceActor.XDB_TABLE_SPACE;
            }
        };
        collector.collect(event);
        collector.collect(event);
        collector.start();
        collector.end();
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            try {
                collector.run();
            } finally {
                Thread.interrupted();
            }
        });
        assertEquals(2, consumed.size());
    }
}
