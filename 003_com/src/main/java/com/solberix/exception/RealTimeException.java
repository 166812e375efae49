/*
 * Unchecked engine exception for failures while reading real-time data. It forwards message and
 * cause to RuntimeEngineException and keeps that class's settable error code.
 */
package com.solberix.exception;

/**
 * Reading real-time (direct) data failed.
 */
public class RealTimeException extends RuntimeEngineException {

    private static final long serialVersionUID = 1L;

    public RealTimeException() {
        super();
    }

    public RealTimeException(String msg) {
        super(msg);
    }

    public RealTimeException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public RealTimeException(Throwable cause) {
        super(cause);
    }
}
