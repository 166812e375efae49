/*
 * A runtime exception that carries an ErrorCode and starts its message with a prefix built from
 * that code. A static helper walks a cause chain to find the deepest such exception.
 */
package com.lorbenex.polars.exception;

import com.lorbenex.polars.spi.error.ErrorCode;

import java.util.Optional;

public class ErrorCodeException extends RuntimeException {

    /**
     * Throws on use, so no instance can be made without an ErrorCode.
     */
    private ErrorCodeException() {
        throw new UnsupportedOperationException("this class must contains ErrorCode");
    }

    public ErrorCodeException(ErrorCode errorCode) {
        this(errorCode, "");
    }

    public ErrorCodeException(ErrorCode errorCode, String message) {
        super(messagePrefix(errorCode) + message);
        this.errorCode = errorCode;
    }

    public ErrorCodeException(ErrorCode errorCode, Throwable cause) {
        this(errorCode, "", cause);
    }

    public ErrorCodeException(ErrorCode errorCode, String message, Throwable cause) {
        // The cause's message is appended on a new line, so the cause must not be null here.
        super(messagePrefix(errorCode) + message + System.lineSeparator() + cause.getMessage(), cause);
        this.errorCode = errorCode;
    }

    public static final String PREFIX = "PolarsErrorCode";

    public static final String SPLIT = "_";

    public static String messagePrefix(ErrorCode errorCode) {
        // For example, a code named X with value 7 gives "PolarsErrorCode_X_7: ", and the caller's
        // message follows right after it.
        return PREFIX + SPLIT + errorCode.name() + SPLIT + errorCode.getValue() + ": ";
    }

    protected final ErrorCode errorCode;

    public ErrorCode errorCode() {
        return this.errorCode;
    }


    public static Optional<ErrorCodeException> getInnermostErrorCodeException(Throwable e) {
        if (e == null) {
            return Optional.empty();
        }
        return getInnermostErrorCodeException(e, Optional.empty());
    }

    /**
     * Walks from the outermost throwable toward the root and replaces the remembered match at each
     * ErrorCodeException. The deepest one wins: if A (with a code) is caused by B, which is caused
     * by C (with a code), the result is C.
     */
    private static Optional<ErrorCodeException> getInnermostErrorCodeException(Throwable currentException, Optional<ErrorCodeException> currentErrorCodeException) {
        if (currentException instanceof ErrorCodeException) {
            currentErrorCodeException = Optional.of((ErrorCodeException) currentException);
        }
        if (currentException.getCause() == null) {
            return currentErrorCodeException;
        } else {
            return getInnermostErrorCodeException(currentException.getCause(), currentErrorCodeException);
        }
    }
}
