/*
 * Unchecked exception for gateway execution failures, with an optional message and no cause.
 */
package com.fr.dp.gateway.exception;

public class GatewayExecuteException extends RuntimeException {

    public GatewayExecuteException() {
    }

    public GatewayExecuteException(String message) {
        super(message);
    }
}
