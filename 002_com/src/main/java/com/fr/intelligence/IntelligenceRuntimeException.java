/*
 * Unchecked exception base whose constructors only forward to RuntimeException; each concrete
 * subclass must name an error code.
 */
package com.fr.intelligence;

/**
 * 带错误码的运行时异常
 */
public abstract class IntelligenceRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public IntelligenceRuntimeException() {
        super();
    }

    public IntelligenceRuntimeException(String message) {
        super(message);
    }

    public IntelligenceRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * With only a cause, the message becomes the cause's toString, or null for a null cause.
     */
    public IntelligenceRuntimeException(Throwable cause) {
        super(cause);
    }

    /**
     * @return 错误码
     */
    public abstract String errorCode();
}
