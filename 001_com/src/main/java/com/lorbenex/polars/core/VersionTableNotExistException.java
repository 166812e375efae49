/*
 * Checked exception with the same pass-through constructors as VersionTableExistException; because
 * it is checked, every method that throws it must catch or declare it.
 */
package com.lorbenex.polars.core;

public class VersionTableNotExistException  extends Exception {
    public VersionTableNotExistException() {
    }

    public VersionTableNotExistException(String message) {
        super(message);
    }

    public VersionTableNotExistException(String message, Throwable cause) {
        super(message, cause);
    }

    public VersionTableNotExistException(Throwable cause) {
        super(cause);
    }

    public VersionTableNotExistException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
