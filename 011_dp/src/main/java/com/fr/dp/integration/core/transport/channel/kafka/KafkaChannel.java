/*
 * push serializes the value in the current format and writes a JSON key holding that format's
 * code. It sends to partition 0 and adapts the producer callback into a PushCallback. pullAll
 * holds the consumer's monitor, drains queued pause and resume requests, polls for up to 100 ms,
 * and decodes each message with the format read from its key. pauseTable and resumeTable only
 * enqueue requests, and these take effect only for tables present in the map given to
 * setTableId2TopicId. shutdown closes the producer, then the consumer under the same monitor, so
 * the close never overlaps a poll.
 */
package com.fr.dp.integration.core.transport.channel.kafka;

import com.fr.dp.integration.core.kafka.DPKafkaConsumer;
import com.fr.dp.integration.core.kafka.DPKafkaProducer;
import com.fr.dp.integration.core.record.EventRecord;
import com.fr.dp.integration.core.serialization.RecordKeySerializer;
import com.fr.dp.integration.core.serialization.RecordValueSerializer;
import com.fr.dp.integration.core.serialization.SerializationFormat;
import com.fr.dp.integration.core.transport.DPRecordMetaData;
import com.fr.dp.integration.core.transport.PushCallback;
import com.fr.dp.integration.core.transport.channel.MultiTopicAckChannel;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.TopicPartition;

import java.time.Duration;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The record channel of a real-time task on Kafka: one topic (partition 0) per source table.
 * Records are written with a key naming their serialization format; a record read back carries
 * its offset in the topic. Pausing and resuming a table take effect on the next pull, on the
 * pulling thread, since the consumer is not thread-safe.
 */
public class KafkaChannel implements MultiTopicAckChannel<EventRecord> {

    /**
     * Writer and reader must agree on this entry. Its value is the format code as a decimal
     * string, for example "2" for JAVA_GZIP.
     */
    private static final String SERIALIZATION_FORMAT_KEY = "s_fmt";

    /**
     * Bounds how long one pullAll blocks when no message arrives; the shutdown flag and the
     * request queue are checked only between polls.
     */
    private static final Duration POLL_TIMEOUT = Duration.ofMillis(100L);

    private final Configuration configuration;

    private final DPKafkaProducer<byte[], byte[]> producer;

    private final DPKafkaConsumer<byte[], byte[]> consumer;

    /**
     * Requests keyed by table id, TRUE to pause and FALSE to resume, applied in arrival order by
     * the pulling thread.
     */
    private final Queue<Map.Entry<String, Boolean>> pauseRequests = new ConcurrentLinkedQueue<>();

    /**
     * The whole map is swapped by reference. Until it is set, the map is empty, so every request
     * is logged and dropped.
     */
    private volatile Map<String, String> tableId2TopicId = Collections.emptyMap();

    private volatile boolean shutdown;

    public KafkaChannel(Configuration configuration, DPKafkaProducer<byte[], byte[]> producer,
                        DPKafkaConsumer<byte[], byte[]> consumer) {
        this.configuration = configuration;
        this.producer = producer;
        this.consumer = consumer;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public void setTableId2TopicId(Map<String, String> tableId2TopicId) {
        this.tableId2TopicId = tableId2TopicId;
    }

    @Override
    public void push(String topic, EventRecord record, PushCallback callback) {
        Map<String, String> key = new HashMap<>();
        key.put(SERIALIZATION_FORMAT_KEY, String.valueOf(RecordValueSerializer.getCurrentSerializationFormat().getCode()));
        ProducerRecord<byte[], byte[]> producerRecord = new ProducerRecord<>(topic, 0,
                RecordKeySerializer.serializeKey(key), RecordValueSerializer.serialize(record));
        producer.send(producerRecord, (metadata, exception) -> {
            // Without a callback, a failure is only logged and a success is silent.
            if (callback == null) {
                if (exception != null) {
                    DPLogger.getLogger().error("send record to topic " + topic + " failed", exception);
                }
                return;
            }
            DPRecordMetaData metaData = metadata == null ? null
                    : new DPRecordMetaData(metadata.topic(), metadata.partition(), metadata.offset(), metadata.timestamp());
            // On failure the metadata passed is null even if Kafka returned some, as PushCallback
            // describes.
            callback.onCompletion(record, exception == null ? metaData : null, exception);
        });
    }

    @Override
    public void pullAll(Collection<EventRecord> buffer) {
        // The consumer object is the lock shared with shutdown and KafkaChannelUtils.seekOffsets,
        // so seeks and close never run during a poll.
        synchronized (consumer) {
            if (shutdown) {
                return;
            }
            // Runs before the poll, so a queued pause already holds back this poll's records.
            applyPauseRequests();
            ConsumerRecords<byte[], byte[]> records = consumer.poll(POLL_TIMEOUT);
            for (ConsumerRecord<byte[], byte[]> consumerRecord : records) {
                Map<String, String> key = RecordKeySerializer.deserializeKey(consumerRecord.key());
                // Code "2" parses to byte 2 and gives JAVA_GZIP. A key without this entry makes
                // Integer.valueOf(null) throw NumberFormatException.
                SerializationFormat format = SerializationFormat.ofCode(Integer.valueOf(key.get(SERIALIZATION_FORMAT_KEY)).byteValue());
                EventRecord record = RecordValueSerializer.deserialize(format, consumerRecord.value());
                // The record carries the message's Kafka offset within partition 0 of its topic.
                record.setOffset(consumerRecord.offset());
                buffer.add(record);
            }
        }
    }

    @Override
    public void pauseTable(String tableId) {
        // Only enqueues; the consumer itself is touched later on the pulling thread.
        pauseRequests.add(new HashMap.SimpleEntry<>(tableId, Boolean.TRUE));
    }

    @Override
    public void resumeTable(String tableId) {
        pauseRequests.add(new HashMap.SimpleEntry<>(tableId, Boolean.FALSE));
    }

    private void applyPauseRequests() {
        Map.Entry<String, Boolean> request;
        while ((request = pauseRequests.poll()) != null) {
            String topic = tableId2TopicId.get(request.getKey());
            if (topic == null) {
                DPLogger.getLogger().warn("no channel topic for table {}", request.getKey());
                continue;
            }
            TopicPartition partition = new TopicPartition(topic, 0);
            // Kafka's pause and resume throw on partitions not assigned to the consumer, so those
            // requests are dropped.
            if (!consumer.assignment().contains(partition)) {
                continue;
            }
            if (request.getValue()) {
                consumer.pause(Collections.singleton(partition));
            } else {
                consumer.resume(Collections.singleton(partition));
            }
        }
    }

    @Override
    public void shutdown() {
        if (shutdown) {
            return;
        }
        shutdown = true;
        try {
            // Failures are only logged, so the consumer is still closed.
            producer.close();
        } catch (Exception e) {
            DPLogger.getLogger().warn("close channel producer failed: {}", e.getMessage());
        }
        // Waits for any running poll; a later pullAll sees the flag and returns without touching
        // the closed consumer.
        synchronized (consumer) {
            try {
                consumer.close();
            } catch (Exception e) {
                DPLogger.getLogger().warn("close channel consumer failed: {}", e.getMessage());
            }
        }
    }
}
