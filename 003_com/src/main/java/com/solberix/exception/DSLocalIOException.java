/*
 * Narrower DSIOException for local file failures. A handler that catches DSIOException or
 * DSException also catches it, and its constructors only forward message and cause.
 */
package com.solberix.exception;

/**
 * Reading or writing a local engine file failed.
 */
public class DSLocalIOException extends DSIOException {

    private static final long serialVersionUID = 1L;

    public DSLocalIOException() {
        super();
    }

    public DSLocalIOException(String msg) {
        super(msg);
    }

    public DSLocalIOException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public DSLocalIOException(Throwable cause) {
        super(cause);
    }
}
