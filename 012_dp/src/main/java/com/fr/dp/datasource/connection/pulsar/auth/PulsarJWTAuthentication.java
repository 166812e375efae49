/*
 * Holds the JWT token for a Pulsar connection in a configuration holder that starts as an empty
 * string; the no-argument constructor leaves it empty, and getToken reads back whatever was set.
 */
package com.fr.dp.datasource.connection.pulsar.auth;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

import java.util.Map;

/**
 * Pulsar JWT authentication.
 *
 */
public class PulsarJWTAuthentication extends PulsarAuthentication {

    private static final long serialVersionUID = 7545314848535007996L;

    /**
     * JWT token of pulsar
     */
    private final Conf<String> token = Holders.simple("");

    public PulsarJWTAuthentication() {
    }

    public PulsarJWTAuthentication(String token) {
        this.token.set(token);
    }

    public String getToken() {
        return token.get();
    }

    /**
     * Leaves the client builder map unchanged, so the token is not put into the builder
     * configuration by this method.
     */
    @Override
    public void auth(Map<String, Object> clientBuilderConfMap) {
        // do nothing
    }

    @Override
    public PulsarAuthType getType() {
        return PulsarAuthType.JWT;
    }

}
