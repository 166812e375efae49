/*
 * Holds one throwable so it can be passed out of another thread and rethrown later: checkThrowable
 * rethrows it as is, while checkException wraps anything that is not an Exception in a
 * RuntimeException.
 */
package com.lorbenex.polars.process;

public class ThrowableWrapper {
    Throwable t;

    public void set(Throwable t) {
        this.t = t;
    }

    public void checkThrowable() throws Throwable {
        if (t != null) {
            throw t;
        }
    }


    public void checkException() throws Exception {
        if (t != null) {
            throw t instanceof Exception ? (Exception) t : new RuntimeException(t.getMessage(), t);
        }
    }
}
