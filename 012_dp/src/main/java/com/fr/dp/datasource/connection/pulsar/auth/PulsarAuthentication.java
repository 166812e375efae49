package com.fr.dp.datasource.connection.pulsar.auth;

import com.fr.config.utils.UniqueKey;

import java.util.Map;

/**
 * Pulsar connection authentication base class.
 *
 * @see PulsarNoAuthentication
 * @see PulsarJWTAuthentication
 *
 */
public abstract class PulsarAuthentication extends UniqueKey {
    /**
     * Get pulsar authentication type.
     *
     * @return pulsar authentication type
     */
    public abstract PulsarAuthType getType();

    /**
     * Prepare and init pulsar authentication for building pulsar client.
     *
     * @param clientBuilderConfMap client builder conf map
     */
    public abstract void auth(Map<String, Object> clientBuilderConfMap);

}
