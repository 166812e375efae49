package com.solberix.exception;

/**
 * The data service is in a state that does not allow the request.
 */
public class DSIllegalStateException extends DSException {

    private static final long serialVersionUID = 1L;

    public DSIllegalStateException() {
        super();
    }

    public DSIllegalStateException(String msg) {
        super(msg);
    }

    public DSIllegalStateException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public DSIllegalStateException(Throwable cause) {
        super(cause);
    }
}
