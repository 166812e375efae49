/*
 * Unchecked exception that carries only a caller-supplied message, with no code or cause.
 */
package com.solberix.exception;

public class FineConditionOutOfLimitRuntimeException extends RuntimeException {

    public FineConditionOutOfLimitRuntimeException(String msg) {
        super(msg);
    }
}
