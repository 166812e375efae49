/*
 * Error codes for Pulsar: creating the client failed or subscribing failed; each constant holds
 * its code string and description, handed out by the two ErrorCode getters.
 */
package com.fr.dp.exception;

public enum PulsarErrorCode implements ErrorCode {

    CREATE_CLIENT_FAILED("DP_PULSAR_001", "Create pulsar client failed"),

    SUBSCRIBE_FAILED("DP_PULSAR_002", "Pulsar subscribe failed");

    private final String code;
    private final String description;

    PulsarErrorCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String getCode() {
        return this.code;
    }

    @Override
    public String getDescription() {
        return this.description;
    }
}
