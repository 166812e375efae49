/*
 * Lazily fetched singleton of the shared Kafka property map from AbstractKafkaConfig, created
 * through ConfigContext on the first getInstance call.
 */
package com.fr.dp.config;

import com.fr.config.ConfigContext;

public class KafkaCommonConfig extends AbstractKafkaConfig {
    private static KafkaCommonConfig INSTANCE;

    private KafkaCommonConfig() {

    }

    public static KafkaCommonConfig getInstance() {
        if (INSTANCE == null) {
            INSTANCE = ConfigContext.getConfigInstance(KafkaCommonConfig.class);
        }
        return INSTANCE;
    }

}
