/*
 * Holds one Kafka client setting, the connection test timeout in seconds, in a configuration
 * created at class initialization under the namespace KafkaClientConfig. The getter invalidates
 * the holder's cache before reading and returns 10 when the read yields null.
 */
package com.fr.dp.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

import java.util.Optional;

public class KafkaClientConfig extends DefaultConfiguration {
    private static final String CONFIG_NAMESPACE = "KafkaClientConfig";

    private static final KafkaClientConfig INSTANCE = ConfigContext.getConfigInstance(KafkaClientConfig.class);

    /**
     * Seeds the holder and is also the getter's fallback.
     */
    private static final int CONNECTION_TEST_TIMEOUT_SECONDS = 10;

    public static KafkaClientConfig getInstance() {
        return INSTANCE;
    }

    @Identifier("connectionTestTimeoutSeconds")
    private final Conf<Integer> connectionTestTimeoutSeconds = Holders.simple(CONNECTION_TEST_TIMEOUT_SECONDS);


    public Integer getConnectionTestTimeoutSeconds() {
        connectionTestTimeoutSeconds.invalidateCache();
        return Optional.ofNullable(connectionTestTimeoutSeconds.get()).orElse(CONNECTION_TEST_TIMEOUT_SECONDS);
    }

    @Override
    public String getNameSpace() {
        return CONFIG_NAMESPACE;
    }
}
