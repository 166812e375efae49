/*
 * Holds the per-API secret for digest signature authentication, built by Jackson from the "secret"
 * property. The digest handler uses it as the HMAC key and also inside the nonce record key, so
 * changing it changes both.
 */
package com.fr.dp.gateway.core.handler.pre.auth.signature;

import com.fr.dp.gateway.core.handler.HandlerConfigEntity;
import com.fr.third.fasterxml.jackson.annotation.JsonCreator;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

/**
 * The secret a caller's request signature is checked with.
 */
public class DigestSignatureAuthConfigEntity implements HandlerConfigEntity {

    private String secret;

    @JsonCreator
    public DigestSignatureAuthConfigEntity(@JsonProperty("secret") String secret) {
        this.secret = secret;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
