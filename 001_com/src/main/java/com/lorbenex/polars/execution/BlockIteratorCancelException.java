/*
 * Unchecked exception that reports a cancelled block iteration. Each constructor passes its
 * arguments straight to RuntimeException, so message, cause and the suppression and stack-trace
 * flags behave exactly as they do there.
 */
package com.lorbenex.polars.execution;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlockIteratorCancelException extends RuntimeException {

    private static final Logger LOGGER = LoggerFactory.getLogger(BlockIteratorCancelException.class);

    public BlockIteratorCancelException() {
    }

    public BlockIteratorCancelException(String message) {
        super(message);
    }

    public BlockIteratorCancelException(String message, Throwable cause) {
        super(message, cause);
    }

    public BlockIteratorCancelException(Throwable cause) {
        super(cause);
    }

    /**
     * Passing false for writableStackTrace skips filling in the stack trace when the exception is
     * created.
     */
    public BlockIteratorCancelException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
