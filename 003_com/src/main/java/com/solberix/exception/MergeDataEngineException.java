/*
 * Unchecked engine exception for a failed merge of data from several parts. It adds no fields, so
 * its error code keeps the inherited default until it is set.
 */
package com.solberix.exception;

/**
 * Merging data of several parts failed.
 */
public class MergeDataEngineException extends RuntimeEngineException {

    private static final long serialVersionUID = 1L;

    public MergeDataEngineException() {
        super();
    }

    public MergeDataEngineException(String msg) {
        super(msg);
    }

    public MergeDataEngineException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public MergeDataEngineException(Throwable cause) {
        super(cause);
    }
}
