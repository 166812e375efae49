/*
 * Cancellation signal that only forwards a message to StandardSpiderException.
 */
package com.solberix.exception;

public class SpiderCancelException extends StandardSpiderException {
    public SpiderCancelException(String msg) {
        super(msg);
    }
}
