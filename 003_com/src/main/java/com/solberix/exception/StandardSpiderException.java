/*
 * Unchecked extraction-engine exception. The first three constructors leave the error code at its
 * default, while the two that take an int set it right after calling super.
 */
package com.solberix.exception;

/**
 * Unchecked exception of the extraction engine with an error code.
 */
public class StandardSpiderException extends RuntimeEngineException {

    private static final long serialVersionUID = 1L;

    public StandardSpiderException(String msg) {
        super(msg);
    }

    public StandardSpiderException(String msg, Throwable e) {
        super(msg, e);
    }

    public StandardSpiderException(Throwable e) {
        super(e);
    }

    public StandardSpiderException(int errorCode, String msg) {
        super(msg);
        // The code is set after super because RuntimeEngineException has no constructor that takes
        // one.
        setErrorCode(errorCode);
    }

    public StandardSpiderException(int errorCode, String msg, Throwable e) {
        super(msg, e);
        setErrorCode(errorCode);
    }
}
