/*
 * Unchecked exception for invalid query criteria. It extends RuntimeEngineException, so it carries
 * an error code that keeps its default unless setErrorCode is called.
 */
package com.solberix.exception;

/**
 * The query criteria are not valid.
 */
public class CriteriaException extends RuntimeEngineException {

    private static final long serialVersionUID = 1L;

    public CriteriaException() {
        super();
    }

    public CriteriaException(String msg) {
        super(msg);
    }

    public CriteriaException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public CriteriaException(Throwable cause) {
        super(cause);
    }
}
