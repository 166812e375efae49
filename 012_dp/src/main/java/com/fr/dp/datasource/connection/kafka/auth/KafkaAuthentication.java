package com.fr.dp.datasource.connection.kafka.auth;

import com.fr.config.utils.UniqueKey;
import com.fr.dp.kafka.KafkaAuthType;

import java.util.Map;

/**
 * How a Kafka connection authenticates.
 *
 * @see NoneAuthentication
 * @see NormalAuthentication
 * @see KerberosAuthentication
 */
public abstract class KafkaAuthentication extends UniqueKey {

    private static final long serialVersionUID = 1L;

    public abstract KafkaAuthType getType();

    /**
     * Adds the client properties of this authentication.
     */
    public abstract void auth(Map<String, Object> props);
}
