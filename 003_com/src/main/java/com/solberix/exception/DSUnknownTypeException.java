package com.solberix.exception;

/**
 * A value type is not known to the data service.
 */
public class DSUnknownTypeException extends DSException {

    private static final long serialVersionUID = 1L;

    public DSUnknownTypeException() {
        super();
    }

    public DSUnknownTypeException(String msg) {
        super(msg);
    }

    public DSUnknownTypeException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public DSUnknownTypeException(Throwable cause) {
        super(cause);
    }
}
