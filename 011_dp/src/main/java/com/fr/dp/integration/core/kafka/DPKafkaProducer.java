/*
 * Adds nothing to KafkaProducer; each of the two constructors passes its configuration straight to
 * the matching superclass constructor.
 */
package com.fr.dp.integration.core.kafka;

import org.apache.kafka.clients.producer.KafkaProducer;

import java.util.Map;
import java.util.Properties;

/**
 * The Kafka producer of the pipeline.
 */
public class DPKafkaProducer<K, V> extends KafkaProducer<K, V> {

    public DPKafkaProducer(Map<String, Object> configs) {
        super(configs);
    }

    public DPKafkaProducer(Properties properties) {
        super(properties);
    }
}
