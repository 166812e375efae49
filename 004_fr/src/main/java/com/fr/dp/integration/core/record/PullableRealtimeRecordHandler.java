package com.fr.dp.integration.core.record;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Buffers the reader's records in a bounded queue, from which the consuming thread pulls them.
 * The reader waits while the queue is full.
 */
public class PullableRealtimeRecordHandler implements RealtimeRecordHandler {

    private static final int DEFAULT_CAPACITY = 1024;

    private static final long POLL_TIMEOUT_MS = 100L;

    private final BlockingQueue<EventRecord> queue;

    public PullableRealtimeRecordHandler() {
        this(DEFAULT_CAPACITY);
    }

    public PullableRealtimeRecordHandler(int capacity) {
        this.queue = new ArrayBlockingQueue<>(capacity);
    }

    @Override
    public void handle(EventRecord record) throws InterruptedException {
        queue.put(record);
    }

    /**
     * The next record, or null when none came within a short wait.
     */
    public EventRecord poll() throws InterruptedException {
        return queue.poll(POLL_TIMEOUT_MS, TimeUnit.MILLISECONDS);
    }
}
