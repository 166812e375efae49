/*
 * Collects the topic names listed under every writer connection's sourceMapConfigs and asks Kafka
 * to create any that do not exist yet. Each topic gets a size cap and a retention period derived
 * from the temporaryStorageDay value in mqSetting.
 */
package com.fr.dp.integration.core.job.schedule;

import com.fr.dp.kafka.KafkaUtils;
import com.fr.dp.util.Configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 *
 * create topic if not exists
 *
 */
public class TopicCreation {
    protected void  maybeCreateTopics(Configuration configuration) {
        List<Configuration> connections = configuration.getListConfiguration("writer.parameter.connection");
        Map<String, Long> topicWithOffset = new HashMap<>();

        for (Configuration connection: connections) {
            List<Configuration> sourceMapConfigs = connection.getListConfiguration("sourceMapConfigs");

            for (Configuration sourceMapConfig: sourceMapConfigs) {
                String topicName = sourceMapConfig.getString("topicName");
                Long topicOffset = sourceMapConfig.getLong("topicOffset");

                // The map is keyed by topic name, so a topic listed by several connections is
                // created once. The offset is stored, but only the keys are used below.
                topicWithOffset.put(topicName, topicOffset);
            }
        }

        Configuration kafka = configuration.getConfiguration("mqSetting");
        int temporaryStorageDay = kafka.getInt("temporaryStorageDay");

        Map<String, Object> properties = kafka.getMap("properties");
        Map<String, String> kafkaTopicConfigs = new HashMap<>(2);
        // Kafka applies retention.bytes per partition; here it is 1024^4 bytes, that is 1 TiB.
        kafkaTopicConfigs.put("retention.bytes", String.valueOf(1024L * 1024L * 1024L * 1024L));
        // Converts the day count to milliseconds; for example, 3 days gives 259200000.
        kafkaTopicConfigs.put("retention.ms", String.valueOf(TimeUnit.DAYS.toMillis(temporaryStorageDay)));


        KafkaUtils.createTopicsIfNotExists(
                properties,
                new ArrayList<>(topicWithOffset.keySet()),
                kafkaTopicConfigs
        );
    }
}
