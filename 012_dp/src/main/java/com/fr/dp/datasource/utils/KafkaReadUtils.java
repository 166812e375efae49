/*
 * Turns one Kafka record's value into a Configuration. The deserializer decodes the value with the
 * given encoding, and the result is returned only when it is a key-value JSON object. Non-object
 * JSON and FineDPException parse failures are logged with the topic, partition and offset and give
 * null, so callers must skip null. Other exceptions are not caught here.
 */
package com.fr.dp.datasource.utils;

import com.fr.dp.datasource.common.KafkaValueDeserializer;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;

import org.apache.kafka.clients.consumer.ConsumerRecord;

public class KafkaReadUtils {
    public static Configuration parseConfiguration(ConsumerRecord<String, Object> record, KafkaValueDeserializer valueDeserializer, String encodingStr) {
        try {
            Configuration configuration = Configuration.from(valueDeserializer.deserialize(record.value(), encodingStr));
            if (configuration.isMap()) {
                return configuration;
            }
            DPLogger.getLogger().error(String.format("no key-value json, ignore[topic=%s, partition=%s, offset=%s]",
                    record.topic(), record.partition(), record.offset()));
        } catch (FineDPException e) {
            DPLogger.getLogger().error(String.format("json parse error[topic=%s, partition=%s, offset=%s]",
                    record.topic(), record.partition(), record.offset()), e);
        }

        return null;
    }
}
