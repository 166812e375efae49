/*
 * Unchecked data-service exception for a failed read or write. A DSException handler also catches
 * it, and DSLocalIOException narrows it to local files.
 */
package com.solberix.exception;

/**
 * Reading or writing engine data failed.
 */
public class DSIOException extends DSException {

    private static final long serialVersionUID = 1L;

    public DSIOException() {
        super();
    }

    public DSIOException(String msg) {
        super(msg);
    }

    public DSIOException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public DSIOException(Throwable cause) {
        super(cause);
    }
}
