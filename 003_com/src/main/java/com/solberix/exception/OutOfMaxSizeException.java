/*
 * Size-limit error that is always coded 62400006 and keeps the exceeded maximum for callers; the
 * constructors differ only in message and cause.
 */
package com.solberix.exception;

public class OutOfMaxSizeException extends RuntimeEngineException {

    private final long maxSize;

    public OutOfMaxSizeException(long maxSize) {
        // Relies on the parent's no-argument constructor, so no message or cause is passed.
        setErrorCode(62400006);
        this.maxSize = maxSize;
    }

    public OutOfMaxSizeException(String msg, long maxSize) {
        super(msg);
        setErrorCode(62400006);
        this.maxSize = maxSize;
    }

    public OutOfMaxSizeException(Throwable e, long maxSize) {
        super(e);
        setErrorCode(62400006);
        this.maxSize = maxSize;
    }

    public long getMaxSize() {
        return maxSize;
    }
}
