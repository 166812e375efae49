/*
 * Immutable position of a stored record. The Kafka channel builds it from the producer's send
 * metadata.
 */
package com.fr.dp.integration.core.transport;

/**
 * Where a pushed record is stored: its topic, partition and offset, and the store's timestamp.
 */
public class DPRecordMetaData {

    private final String topic;

    private final int partition;

    private final long offset;

    private final long timestamp;

    public DPRecordMetaData(String topic, int partition, long offset, long timestamp) {
        this.topic = topic;
        this.partition = partition;
        this.offset = offset;
        this.timestamp = timestamp;
    }

    public String getTopic() {
        return topic;
    }

    public int getPartition() {
        return partition;
    }

    public long getOffset() {
        return offset;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        // Prints "topic-partition@offset", for example orders-0@42; the timestamp is left out.
        return topic + "-" + partition + "@" + offset;
    }
}
