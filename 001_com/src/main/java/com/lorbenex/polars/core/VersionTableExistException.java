/*
 * Checked exception with the same five pass-through constructors as VersionStateException, each
 * handing its message, cause and flags unchanged to Exception.
 */
package com.lorbenex.polars.core;

public class VersionTableExistException extends Exception{
    public VersionTableExistException() {
    }

    public VersionTableExistException(String message) {
        super(message);
    }

    public VersionTableExistException(String message, Throwable cause) {
        super(message, cause);
    }

    public VersionTableExistException(Throwable cause) {
        super(cause);
    }

    public VersionTableExistException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
