/*
 * Unchecked lock error, an IllegalMonitorStateException with an optional message.
 */
package com.lorbenex.polars.lock;

public class LockInnerException extends IllegalMonitorStateException {
    public LockInnerException() {
    }

    public LockInnerException(String s) {
        super(s);
    }
}
