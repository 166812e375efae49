/*
 * Signals an invalid class path and can be built either from a message or from a causing
 * throwable.
 */
package com.fr.decision.webservice.exception.user;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 类路径不合法
 */
public class InvalidClassPathException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public InvalidClassPathException(Throwable cause) {
        // A null cause gives a null message instead of a NullPointerException; otherwise the
        // cause's own message is reused.
        super(cause == null ? null : cause.getMessage());
        initCause(cause);
    }

    public InvalidClassPathException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300041";
    }
}
