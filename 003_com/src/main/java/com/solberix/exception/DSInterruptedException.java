/*
 * Unchecked data-service exception for an interrupted or cancelled task. It extends DSException
 * and carries no error code, and its four constructors only pass message and cause to the
 * superclass.
 */
package com.solberix.exception;

/**
 * The running data-service task was interrupted or cancelled.
 */
public class DSInterruptedException extends DSException {

    private static final long serialVersionUID = 1L;

    public DSInterruptedException() {
        super();
    }

    public DSInterruptedException(String msg) {
        super(msg);
    }

    public DSInterruptedException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public DSInterruptedException(Throwable cause) {
        super(cause);
    }
}
