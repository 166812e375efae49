package com.lorbenex.polars.core.exception;

/**
 * A block output stream of a table could not be opened.
 */
public class OutputStreamException extends Exception {

    public OutputStreamException(String message) {
        super(message);
    }

    public OutputStreamException(String message, Throwable cause) {
        super(message, cause);
    }

    public OutputStreamException(Throwable cause) {
        super(cause);
    }
}
