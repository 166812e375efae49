/*
 * Represents a Pulsar connection without authentication: getType reports NO and auth adds nothing
 * to the client builder configuration map.
 */
package com.fr.dp.datasource.connection.pulsar.auth;

import java.util.Map;

/**
 * Pulsar no authentication.
 *
 */
public class PulsarNoAuthentication extends PulsarAuthentication {

    private static final long serialVersionUID = -9187076266553166287L;

    @Override
    public void auth(Map<String, Object> clientBuilderConfMap) {
        // do nothing
    }

    @Override
    public PulsarAuthType getType() {
        return PulsarAuthType.NO;
    }

}
