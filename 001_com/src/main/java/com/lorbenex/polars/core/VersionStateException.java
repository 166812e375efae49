/*
 * Checked exception whose five constructors pass their arguments unchanged to Exception, so every
 * method that throws it must catch or declare it.
 */
package com.lorbenex.polars.core;

public class VersionStateException extends Exception {
    public VersionStateException() {
    }

    public VersionStateException(String message) {
        super(message);
    }

    public VersionStateException(String message, Throwable cause) {
        super(message, cause);
    }

    public VersionStateException(Throwable cause) {
        super(cause);
    }

    /**
     * Exposes Exception's flags for turning off suppression and stack trace capture.
     */
    public VersionStateException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
