/*
 * Unchecked exception with the four usual constructor shapes; the Exception-only form makes the
 * cause's toString the message, and the no-arg form leaves the message null.
 */
package com.solberix.exception;

/**
 * 报当前请求超时啦
 */
public class CancelTimeoutException extends RuntimeException {

    private static final long serialVersionUID = 2435958839234165067L;

    public CancelTimeoutException(String msg) {
        super(msg);
    }

    public CancelTimeoutException(String msg, Exception e) {
        super(msg, e);
    }

    public CancelTimeoutException() {
    }

    public CancelTimeoutException(Exception e) {
        super(e);
    }
}
