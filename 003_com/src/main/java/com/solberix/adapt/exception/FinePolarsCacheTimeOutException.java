/*
 * An unchecked engine exception for a cache operation that ran out of time, carrying the timeout
 * value given by the thrower so handlers can report it.
 */
package com.solberix.adapt.exception;

import com.solberix.exception.RuntimeEngineException;

public class FinePolarsCacheTimeOutException extends RuntimeEngineException {
    private long timeOut;

    public FinePolarsCacheTimeOutException(String msg, long timeOut) {
        super(msg);
        this.timeOut = timeOut;
    }

    public FinePolarsCacheTimeOutException(String message, Throwable cause, long timeOut) {
        super(message, cause);
        this.timeOut = timeOut;
    }

    public long getTimeOut() {
        return timeOut;
    }
}
