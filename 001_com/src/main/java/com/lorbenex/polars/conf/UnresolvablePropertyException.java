/*
 * Defines a checked exception that adds nothing to Exception. It offers the same five constructor
 * forms and passes each argument straight to the superclass.
 */
package com.lorbenex.polars.conf;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnresolvablePropertyException extends Exception{
    private static final Logger LOGGER = LoggerFactory.getLogger(UnresolvablePropertyException.class);

    public UnresolvablePropertyException() {
    }

    public UnresolvablePropertyException(String message) {
        super(message);
    }

    public UnresolvablePropertyException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnresolvablePropertyException(Throwable cause) {
        super(cause);
    }

    /**
     * As in Throwable, the two flags control whether suppressed exceptions are recorded and
     * whether a stack trace is filled in.
     */
    public UnresolvablePropertyException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
