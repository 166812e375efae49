package com.solberix.exception;

/**
 * An argument given to the data service is not valid.
 */
public class DSIllegalArgumentException extends DSException {

    private static final long serialVersionUID = 1L;

    public DSIllegalArgumentException() {
        super();
    }

    public DSIllegalArgumentException(String msg) {
        super(msg);
    }

    public DSIllegalArgumentException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public DSIllegalArgumentException(Throwable cause) {
        super(cause);
    }
}
