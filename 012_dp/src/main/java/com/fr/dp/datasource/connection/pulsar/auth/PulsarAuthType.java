package com.fr.dp.datasource.connection.pulsar.auth;

/**
 * Pulsar connection authentication type.
 *
 */
public enum PulsarAuthType {
    /**
     * No authentication
     */
    NO,
    /**
     * Basic authentication(username and password)
     */
    BASIC,
    /**
     * JWT authentication
     */
    JWT
}
