/*
 * FineDPException subtype that marks a job as stopped rather than failed. Its factories return an
 * existing TerminableException cause as it is, so a stop signal passes through layers of wrapping
 * without being re-wrapped. TerminableExceptionUtils builds and detects these.
 */
package com.fr.dp.exception;

public class TerminableException extends FineDPException {

    protected TerminableException(ErrorCode errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    private TerminableException(ErrorCode errorCode, String errorMessage, Throwable cause) {
        super(errorCode, errorMessage, cause);
    }

    public static TerminableException asException(ErrorCode errorCode, String message) {
        return new TerminableException(errorCode, message);
    }

    /**
     * When the cause is already terminable, both errorCode and message are ignored and that same
     * instance is returned.
     */
    public static TerminableException asException(ErrorCode errorCode, String message,
                                                  Throwable cause) {
        if (cause instanceof TerminableException) {
            return (TerminableException) cause;
        }
        return new TerminableException(errorCode, message, cause);
    }

    public static TerminableException asException(ErrorCode errorCode, Throwable cause) {
        if (cause instanceof TerminableException) {
            return (TerminableException) cause;
        }
        return new TerminableException(errorCode, getMessage(cause), cause);
    }
}
