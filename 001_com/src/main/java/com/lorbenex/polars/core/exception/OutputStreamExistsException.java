/*
 * Checked exception for an output stream that already exists; each constructor only forwards to
 * the matching Exception constructor.
 */
package com.lorbenex.polars.core.exception;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OutputStreamExistsException extends Exception {

    private static final Logger LOGGER = LoggerFactory.getLogger(OutputStreamExistsException.class);

    public OutputStreamExistsException() {
    }

    public OutputStreamExistsException(String message) {
        super(message);
    }

    public OutputStreamExistsException(String message, Throwable cause) {
        super(message, cause);
    }

    public OutputStreamExistsException(Throwable cause) {
        super(cause);
    }

    /**
     * Passing false for writableStackTrace skips capturing the stack trace, and false for
     * enableSuppression drops any suppressed exceptions added later.
     */
    public OutputStreamExistsException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
