/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.solberix.spider.unsafe;

public class InconsistentVersionException extends RuntimeException {
    public InconsistentVersionException(String msg) {
        super(msg);
    }
}
