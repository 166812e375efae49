package com.fr.dp.datasource.connection.kafka.auth;

import com.fr.dp.kafka.KafkaAuthType;

import java.util.Map;

/**
 * No authentication: the client properties stay as they are.
 */
public class NoneAuthentication extends KafkaAuthentication {

    private static final long serialVersionUID = 1L;

    @Override
    public KafkaAuthType getType() {
        return KafkaAuthType.NONE;
    }

    @Override
    public void auth(Map<String, Object> props) {
        // nothing to add
    }
}
