/*
 * Feeds a KafkaResultSet from a consumer whose poll is replaced by a fixed list of records on
 * topic t. Reading one JSON value should infer column a from it and put each value into its own
 * column. The row is read with next, then checked through getMetaColumns and getRow, and the
 * result set is closed at the end.
 */
package com.fr.dp.datasource.rs;

import com.fr.dp.datasource.client.KafkaStringFormat;
import com.fr.dp.datasource.common.KafkaValueDeserializer;
import com.fr.dp.datasource.ds.handler.CommonNRdbmsRecordHandler;
import com.fr.dp.integration.core.kafka.DPKafkaConsumer;
import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.junit.jupiter.api.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Rows read from a topic whose schema is inferred from sampled JSON values.
 */
class KafkaResultSetTest {

    /**
     * A consumer that returns the given values of topic "t" in one poll, then nothing.
     */
    private static DPKafkaConsumer<String, Object> consumerOf(String... values) {
        Map<String, Object> configs = new HashMap<>();
        // Poll is overridden below, so the records handed to the result set come from the local
        // list, not from this address.
        configs.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, "127.0.0.1:9");
        configs.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class.getName());
        configs.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class.getName());
        List<ConsumerRecord<String, Object>> records = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            // Every record is on partition 0, with offset i and key k followed by i.
            records.add(new ConsumerRecord<>("t", 0, i, "k" + i, values[i]));
        }
        return new DPKafkaConsumer<String, Object>(configs) {
            // Per-consumer flag: the first poll returns every record and each later poll returns
            // none, so a reader sees the topic run dry after one batch.
            private boolean polled;

            @Override
            public ConsumerRecords<String, Object> poll(Duration timeout) {
                if (polled) {
                    return ConsumerRecords.empty();
                }
                polled = true;
                return new ConsumerRecords<>(Collections.singletonMap(new TopicPartition("t", 0), records));
            }
        };
    }

    @Test
    void inferredColumnsGetTheirOwnValues() throws Exception {
        // Values are plain strings read as JSON with UTF-8 encoding.
        KafkaResultSet rs = new KafkaResultSet(consumerOf("{\"a\":\"x\"}"), -1, new CommonNRdbmsRecordHandler(), null,
                KafkaStringFormat.JSON, "UTF-8", KafkaValueDeserializer.StringDeserializer);
        // One call moves to the only record.
        rs.next();
        // Index 1 holds the inferred column a.
        assertEquals("a", rs.getMetaColumns().get(1).getName());
        // Column 1 holds x, the value of a in the record.
        assertEquals("x", rs.getRow().getColumn(1).asString());
        // Column 2 holds t, the record's topic.
        assertEquals("t", rs.getRow().getColumn(2).asString());
        rs.close();
    }
}
