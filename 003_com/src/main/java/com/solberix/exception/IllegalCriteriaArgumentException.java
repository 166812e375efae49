/*
 * Unchecked exception for a bad criteria argument. As a CriteriaException it is caught by handlers
 * of that type and of RuntimeEngineException, and it carries their settable error code.
 */
package com.solberix.exception;

/**
 * An argument of the query criteria is not valid.
 */
public class IllegalCriteriaArgumentException extends CriteriaException {

    private static final long serialVersionUID = 1L;

    public IllegalCriteriaArgumentException() {
        super();
    }

    public IllegalCriteriaArgumentException(String msg) {
        super(msg);
    }

    public IllegalCriteriaArgumentException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public IllegalCriteriaArgumentException(Throwable cause) {
        super(cause);
    }
}
