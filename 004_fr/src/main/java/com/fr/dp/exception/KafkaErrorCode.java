/*
 * Error codes for the message-broker client: topic partition assignment, unrecoverable producer
 * send callbacks, listing topics from the broker (timeout or exception) and connection tests.
 * Codes use the DPKafkaError- prefix and follow the same localize-or-fall-back rule as every other
 * ErrorCode.
 */
package com.fr.dp.exception;

public enum KafkaErrorCode implements ErrorCode {
    TOPIC_PARTITION_ASSIGN_FAILED("DPKafkaError-01", "topic partition assign failed."),
    SEND_FAILED("DPKafkaError-02", "Unrecoverable exception from producer send callback."),
    LIST_TOPICS_TIMEOUT("DPKafkaError-03", "unable to get all topics from broker within timeout."),
    LIST_TOPICS_ERROR("DPKafkaError-04", "exception during get all topics from broker."),
    CONNECTION_TEST_FAILED("DPKafkaError-05", "connection test failed");


    private final String code;
    private final String describe;

    KafkaErrorCode(String code, String describe) {
        this.code = code;
        this.describe = describe;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getDescription() {
        return describe;
    }
}
