/*
 * Unchecked exception base that keeps the ErrorCode it was thrown with alongside the message and
 * optional cause, so handlers can read the code back with getErrorCode.
 */
package com.fr.dp.exception;

/**
 * Unchecked exception that carries an ErrorCode.
 */
public class BaseRuntimeException extends RuntimeException {

    private static final long serialVersionUID = -2871095123306524381L;

    private final ErrorCode errorCode;

    public BaseRuntimeException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public BaseRuntimeException(ErrorCode errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * The cause's message, or its class name when it has none.
     */
    protected static String getMessage(Throwable cause) {
        // A null cause yields an empty string instead of failing, so callers can append the result
        // without their own null check.
        if (cause == null) {
            return "";
        }
        String message = cause.getMessage();
        return message == null ? cause.getClass().getName() : message;
    }
}
