/*
 * Unchecked exception for criteria that use an unsupported feature. Being a CriteriaException
 * rather than an UnsupportedEngineException, it is caught by criteria handlers but not by handlers
 * of the latter.
 */
package com.solberix.exception;

/**
 * The query criteria use something the engine does not support.
 */
public class UnsupportedCriteriaException extends CriteriaException {

    private static final long serialVersionUID = 1L;

    public UnsupportedCriteriaException() {
        super();
    }

    public UnsupportedCriteriaException(String msg) {
        super(msg);
    }

    public UnsupportedCriteriaException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public UnsupportedCriteriaException(Throwable cause) {
        super(cause);
    }
}
