/*
 * Has the same four constructors as CancelTimeoutException but extends DSException, so handlers
 * that catch DSException also receive it.
 */
package com.solberix.exception;

/**
 * 报当前请求超时啦
 */
public class DSTimeoutException extends DSException {

    public DSTimeoutException(String msg) {
        super(msg);
    }

    public DSTimeoutException(String msg, Exception e) {
        super(msg, e);
    }

    public DSTimeoutException() {
    }

    public DSTimeoutException(Exception e) {
        super(e);
    }
}
