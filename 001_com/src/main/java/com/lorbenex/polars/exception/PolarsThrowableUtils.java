/*
 * Helpers that hand back unchecked exceptions: wrapAsRunTime returns a RuntimeException as it is
 * and wraps anything else. unwrapErrorCodeExceptionAndThrow rethrows the deepest
 * ErrorCodeException in a cause chain, and returns normally when there is none or the input is
 * null.
 */
package com.lorbenex.polars.exception;

import java.util.Optional;

public class PolarsThrowableUtils {


    public static RuntimeException wrapAsRunTime(String message, Throwable t) {
        return t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(message, t);
    }

    public static RuntimeException wrapAsRunTime(Throwable t) {
        return t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
    }

    public static void unwrapErrorCodeExceptionAndThrow(Throwable t) {
        Optional<ErrorCodeException> errorCodeException = ErrorCodeException.getInnermostErrorCodeException(t);
        if (errorCodeException.isPresent()) {
            throw errorCodeException.get();
        }
    }

}
