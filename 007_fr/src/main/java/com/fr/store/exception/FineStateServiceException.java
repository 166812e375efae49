/*
 * Unchecked exception thrown when the state service is unavailable, with or without an underlying
 * cause.
 */
package com.fr.store.exception;

/**
 * 状态服务不可用
 */
public class FineStateServiceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public FineStateServiceException(String message) {
        super(message);
    }

    public FineStateServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
